/*
 * Opens a dialog on the platform's black fullscreen theme, puts the given drawable into its single
 * image view and closes when that image is tapped.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.fenralia.nets.R;

/**
 * Shows a picture fitted to the whole screen on black; a tap anywhere closes it.
 */
public class DialogZoomImage extends Dialog {

    public DialogZoomImage(Context context, Drawable drawable) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_layout_zoom_image);
        // The id must exist in the layout; otherwise findViewById returns null and the next line
        // throws.
        ImageView ivZoom = (ImageView) findViewById(R.id.iv_zoom);
        ivZoom.setImageDrawable(drawable);
        ivZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
