/*
 * Text view that applies one of three asset fonts, chosen by an integer code from an XML attribute
 * or a constructor argument. The fonts load once into static fields when the class first
 * initialises and go into a shared map keyed by code, and setTypeface looks codes up in that map.
 * Loading reads assets through NetsApplication.getInstance(), so the application instance must
 * exist before this class is first used.
 */
package com.fenralia.nets.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;

import java.util.HashMap;

public class TextViewWithFont extends TextView {
	/**
	 * Default when the XML attribute is absent; it has no map entry, so the text keeps its default
	 * typeface.
	 */
	public static final int FONT_INVALID = -1;

	public static final int AVENI_BLA = 1;
	public static final int AVENI_MED = 2;
	public static final int AVENI_ROM = 3;

	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, Typeface> fontMap = new HashMap<Integer, Typeface>();
	/**
	 * Asset paths come from string resources. Static initialisers run in text order, so these
	 * three fields are built before the static block below fills fontMap.
	 */
	public static Typeface font_avenibla = Typeface.createFromAsset(NetsApplication.getInstance().getAssets(), NetsApplication
			.getInstance().getResources().getString(R.string.avenibla));

	public static Typeface font_aveni_med = Typeface.createFromAsset(NetsApplication.getInstance().getAssets(), NetsApplication
			.getInstance().getResources().getString(R.string.avenimed));
	public static Typeface font_aveni_rom = Typeface.createFromAsset(NetsApplication.getInstance().getAssets(), NetsApplication
			.getInstance().getResources().getString(R.string.avenirom));

	static {
		fontMap.put(AVENI_BLA, font_avenibla);
		fontMap.put(AVENI_MED, font_aveni_med);
		fontMap.put(AVENI_ROM, font_aveni_rom);
	}

	public TextViewWithFont(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextViewWithFont(Context context, int typeface, boolean isBold) {
		super(context);
		setTypeface(typeface, isBold);
	}

	@SuppressLint("Recycle")
	public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewWithFont, defStyle, 0);
		// Attributes are read by index, so 0 and 1 must match the attribute order in the
		// TextViewWithFont styleable.
		int typeface = a.getInt(0, FONT_INVALID);
		boolean isBold = a.getBoolean(1, false);
		a.recycle();

		setTypeface(typeface, isBold);
	}

	/**
	 * A code with no map entry, such as FONT_INVALID, leaves the current typeface unchanged.
	 * Otherwise isBold picks the BOLD style; for example, (2, true) gives the medium font in bold.
	 */
	public void setTypeface(int typeface, boolean isBold) {

		Typeface tf = (fontMap.get(typeface));

		if (tf != null) {
			super.setTypeface(tf, isBold ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	public boolean isInEditMode() {
		return super.isInEditMode();
	}
}
