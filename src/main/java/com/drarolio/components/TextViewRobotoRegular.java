/*
 * A TextView that sets the RobotoRegular font from assets. Every constructor chains down to the
 * three-argument one, which loads the Typeface once into a static field shared by all instances.
 */
package com.drarolio.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRobotoRegular extends TextView {
	private static Typeface mTypeface;

	public TextViewRobotoRegular(Context context) {
		this(context, null);
	}

	public TextViewRobotoRegular(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextViewRobotoRegular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (mTypeface == null) {
			mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRegular.ttf");
		}
		setTypeface(mTypeface);
	}
}
