/*
 * Application object that holds state for the whole process: static flags read by the screens, a
 * connectivity check, and a bitmap cache built on first use. getInstance gives callers this
 * object, and through it they all share that one cache.
 */
package com.drarolio.application;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class InfWhatsApplication extends Application {

	/**
	 * Set by the home icon of the inner screens; each of them finishes on resume while it is true,
	 * and Main clears it.
	 */
	public static boolean GO_HOME = false;
	public static boolean SHOW_LOGS = true;

	private BitmapLruCache mCache;

	/**
	 * True only when there is an active network that reports itself connected; with no active
	 * network the result is false.
	 */
	public static boolean thereIsConnection(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The cast requires the manifest to name this class as the application.
	 */
	public static InfWhatsApplication getInstance(Context ctx) {
		return (InfWhatsApplication) ctx.getApplicationContext();
	}

	/**
	 * The app's one bitmap cache: memory, then disk. The library leaves the disk level off unless
	 * its folder exists, so the folder is made first.
	 */
	public BitmapLruCache getBitmapCache() {
		// Built on the first call and returned again on every later one.
		if (mCache == null) {
			File dir = new File(getCacheDir(), "bitmaps");
			dir.mkdirs();
			mCache = new BitmapLruCache.Builder(this)
					.setMemoryCacheEnabled(true)
					.setMemoryCacheMaxSizeUsingHeapSize()
					.setDiskCacheEnabled(true)
					.setDiskCacheLocation(dir)
					.build();
		}
		return mCache;
	}
}
