/*
 * Version bookkeeping and the alarm that drives update checks. getWhatsAppVersionName records the
 * installed version, and latestVersion and updateStatus compare it with the two store versions
 * already saved in HandleSharePref. Their results are saved back for the screens and for
 * downloadVersion to read. isNewer and numbers supply the comparison they share, and startAlarm
 * schedules broadcasts to MyStartServiceReceiver.
 */
package com.drarolio.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.drarolio.constants.URLS;
import com.drarolio.preferences.Preferences;
import com.drarolio.receiver.MyStartServiceReceiver;

public class Utils {

	static String tag = "Utils";

	/**
	 * Stores and returns the installed version name, "-1" when the app is not installed.
	 */
	public static String getWhatsAppVersionName(Context ctx) {
		// Stays "-1" when the package is missing, and numbers treats that value as unknown.
		String name = "-1";
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(URLS.WHATS_APP_PACKAGE, 0);
			name = info.versionName;
			// Skipped when the package is missing, so the stored update time keeps its earlier
			// value.
			HandleSharePref.saveWhatsAppLocalUpdatedDate(ctx, info.lastUpdateTime);
		} catch (NameNotFoundException e) {
			Logs.d(tag, e);
		}
		HandleSharePref.saveWhatsAppLocalVersion(ctx, name);
		return name;
	}

	/**
	 * [0] install time in ms, [1] last update time in ms, [2] version name, [3] version code; all
	 * "-" when the app is not installed.
	 */
	public static String[] getWhatsAppVersionData(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(URLS.WHATS_APP_PACKAGE, 0);
			return new String[] { String.valueOf(info.firstInstallTime),
					String.valueOf(info.lastUpdateTime), info.versionName,
					String.valueOf(info.versionCode) };
		} catch (NameNotFoundException e) {
			Logs.d(tag, e);
			return new String[] { "-", "-", "-", "-" };
		}
	}

	/**
	 * Stores and returns the newer of the Google Play and the website versions, and whether Google
	 * Play's is that one.
	 */
	public static String latestVersion(Context ctx) {
		String googlePlay = HandleSharePref.getWhatsAppGooglePlayVersion(ctx);
		String site = HandleSharePref.getWhatsAppWhatsAppComVersion(ctx);
		// The check matters: stripping would turn "-1" into "1", a known version.
		if (!site.equals("-1")) {
			// Only the digits and dots of the website's text, as UpdateUI shows it
			site = site.replaceAll("[^0-9.]", "");
		}
		// A tie or an unknown site value favors Google Play. Example: Play 2.11.498 against site
		// 2.11.510 makes the site newer, so latest becomes 2.11.510.
		boolean googlePlayIsLatest = !isNewer(site, googlePlay);
		String latest = googlePlayIsLatest ? googlePlay : site;
		HandleSharePref.saveLatestVersionAvailable(ctx, latest);
		HandleSharePref.saveGooglePlayIsLatest(ctx, googlePlayIsLatest);
		return latest;
	}

	/**
	 * Stores, for each store, whether it has a newer version than the installed one; true when
	 * either has.
	 */
	public static boolean updateStatus(Context ctx) {
		String local = HandleSharePref.getWhatsAppLocalVersion(ctx);
		// A local value of "-1" makes any known store version newer.
		boolean googlePlay = isNewer(HandleSharePref.getWhatsAppGooglePlayVersion(ctx), local);
		boolean site = isNewer(HandleSharePref.getWhatsAppWhatsAppComVersion(ctx), local);
		HandleSharePref.saveLocalVsGooglePlay(ctx, googlePlay);
		HandleSharePref.saveLocalVsWhatsAppCom(ctx, site);
		return googlePlay || site;
	}

	/**
	 * Compares number by number. An unknown version ("-1" or no digits) is never newer, and any
	 * known one is newer than an unknown one.
	 */
	static boolean isNewer(String version, String than) {
		long[] a = numbers(version);
		long[] b = numbers(than);
		if (a == null) {
			return false;
		}
		if (b == null) {
			return true;
		}
		// The shorter version is padded with zeros, so 2.11 equals 2.11.0. Example: 2.11.10
		// against 2.11.9 first differs at index 2, where 10 > 9.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length ? a[i] : 0;
			long y = i < b.length ? b[i] : 0;
			if (x != y) {
				return x > y;
			}
		}
		// Equal versions are not newer.
		return false;
	}

	private static long[] numbers(String version) {
		// Needs at least one digit, so text such as "Varies with device" counts as unknown.
		if (version.equals("-1") || !version.matches(".*\\d.*")) {
			return null;
		}
		// Letters and spaces drop out, so "v2.11.9 beta" becomes 2.11.9. An empty part left by a
		// leading or doubled dot counts as 0.
		String[] parts = version.replaceAll("[^0-9.]", "").split("\\.");
		long[] res = new long[parts.length];
		for (int i = 0; i < parts.length; i++) {
			res[i] = parts[i].isEmpty() ? 0 : Long.parseLong(parts[i]);
		}
		return res;
	}

	/**
	 * Opens Google Play's page when it has the latest version, else the website's apk link.
	 */
	public static void downloadVersion(Context ctx) {
		// Reads the flag that latestVersion saved, so latestVersion must run first for the choice
		// to be current.
		if (HandleSharePref.getGooglePlayIsLatest(ctx)) {
			// The market scheme needs an app that handles it; when none does, the web page opens
			// instead.
			try {
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + URLS.WHATS_APP_PACKAGE)));
			} catch (ActivityNotFoundException anfe) {
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + URLS.WHATS_APP_PACKAGE)));
			}
		} else {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLS.WHATS_APP_DOWNLOAD_LINK)));
		}
	}

	/**
	 * Arms the repeating update check: the first at once, then at the interval of Preferences.
	 * Arming again replaces the earlier alarm.
	 */
	public static void startAlarm(Context ctx) {
		// The interval is stored as a string, so it is parsed into milliseconds here.
		long interval = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString(Preferences.UPDATE_INTERVAL, Preferences.DEFAULT_INTERVAL));
		// The same receiver, request code 0 and FLAG_UPDATE_CURRENT give back the same
		// PendingIntent each time, and that is why arming again replaces the earlier alarm.
		PendingIntent pending = PendingIntent.getBroadcast(ctx, 0,
				new Intent(ctx, MyStartServiceReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device for the first trigger, which is now, and then once every
		// interval.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pending);
	}
}
