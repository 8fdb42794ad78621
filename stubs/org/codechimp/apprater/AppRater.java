/*
 * Counts launches in private preferences and shows the rate dialog on every launch from the
 * seventh on; Rate and No thanks stop it for good, while Later resets the count to zero.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Small working replacement for the rate-prompt library, which no registry serves: it counts the
 * launches and, from the 7th on, asks the user to rate the app, until the user rates or declines.
 */
public class AppRater {

	private final static int LAUNCHES_UNTIL_PROMPT = 7;
	private final static String PREFS = "apprater";
	private final static String LAUNCH_COUNT = "launch_count";
	private final static String DONT_SHOW_AGAIN = "dont_show_again";

	public static void app_launched(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}
		long launches = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		prefs.edit().putLong(LAUNCH_COUNT, launches).commit();
		if (launches >= LAUNCHES_UNTIL_PROMPT) {
			showRateDialog(ctx, prefs);
		}
	}

	private static void showRateDialog(final Context ctx, final SharedPreferences prefs) {
		new AlertDialog.Builder(ctx)
				.setTitle("Rate this app")
				.setMessage("If you like this app, please take a moment to rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
						ctx.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + ctx.getPackageName())));
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putLong(LAUNCH_COUNT, 0).commit();
					}
				})
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
					}
				})
				.show();
	}
}
