/*
 * A TextView that sets the AllerBd font from assets. The Typeface is loaded by the first instance
 * built and kept in a static field shared by all instances, so the asset is read only once.
 */
package com.drarolio.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewAllerBd extends TextView {
	private static Typeface mTypeface;

	public TextViewAllerBd(Context context) {
		this(context, null);
	}

	public TextViewAllerBd(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextViewAllerBd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (mTypeface == null) {
			mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/AllerBd.ttf");
		}
		setTypeface(mTypeface);
	}
}
