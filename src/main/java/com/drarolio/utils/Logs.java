/*
 * Debug and error logging through android.util.Log that only writes while
 * InfWhatsApplication.SHOW_LOGS is true.
 */
package com.drarolio.utils;

import android.util.Log;

import com.drarolio.application.InfWhatsApplication;

public class Logs {
	public static void d(String tag, String data) {
		if (InfWhatsApplication.SHOW_LOGS) {
			Log.d(tag, data);
		}
	}

	public static void d(String tag, Exception e) {
		if (InfWhatsApplication.SHOW_LOGS) {
			Log.e(tag, Log.getStackTraceString(e));
		}
	}
}
