/*
 * Decodes in two passes: the first reads only the image bounds, and the second decodes with a
 * sample size just large enough to fit.
 */
package com.drarolio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes an image file scaled down by a power of two, so that neither side exceeds size.
 */
public class BitmapScaler {

	private File file;
	private int size;

	public BitmapScaler(File file, int size, Context ctx) {
		this.file = file;
		this.size = size;
	}

	public Bitmap getScaled() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int sample = 1;
		// Example: a 1000 by 600 file with size 300 doubles sample to 4, giving 250 by 150, while
		// a 300 by 300 file keeps 1.
		while (opts.outWidth / sample > size || opts.outHeight / sample > size) {
			sample *= 2;
		}
		// New options clear inJustDecodeBounds, so the second pass returns pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}
}
