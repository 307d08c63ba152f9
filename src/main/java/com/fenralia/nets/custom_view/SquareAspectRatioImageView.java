/*
 * Image view that is measured as a square, with each side equal to the size in the width measure
 * spec, whether or not a drawable is set.
 */
package com.fenralia.nets.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareAspectRatioImageView extends ImageView {

	public SquareAspectRatioImageView(Context context) {
		super(context);
	}

	public SquareAspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareAspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the size part of the spec is used, and the height spec is ignored; under an
		// UNSPECIFIED width spec the size may be 0.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (getDrawable() == null) {
			setMeasuredDimension(width, width);
		} else {
			int height = getDrawable().getIntrinsicHeight() * width / getDrawable().getIntrinsicWidth();
			setMeasuredDimension(width, width);
		}
	}

	public boolean isInEditMode() {
		return super.isInEditMode();
	}

}
