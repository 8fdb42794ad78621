/*
 * Robolectric tests of the main screen and the version logic behind it. storeVersions imitates a
 * finished check by saving both store versions and a check time, then runs latestVersion so the
 * derived flags are stored. installWhatsApp from TestSupport registers an installed package. The
 * tests cover the display on resume, the comparison rules, arming the alarm on first launch, the
 * download target, the info dialogs, interval changes and leaving with back.
 */
package com.drarolio;

import static com.drarolio.TestSupport.app;
import static com.drarolio.TestSupport.installWhatsApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import com.drarolio.activities.Main;
import com.drarolio.preferences.Preferences;
import com.drarolio.utils.HandleSharePref;
import com.drarolio.utils.Utils;
import com.whatsapp.update.ouchapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Reads a TextView's text by id under any root, whether a screen or a dialog.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Shadow of the alarm manager. Its getNextScheduledAlarm takes the next alarm out of the list,
	 * so each call sees a different one.
	 */
	static ShadowAlarmManager alarms() {
		return shadowOf(app().getSystemService(AlarmManager.class));
	}

	static void storeVersions(String googlePlay, String site) {
		HandleSharePref.saveWhatsAppGooglePlayVersion(app(), googlePlay);
		HandleSharePref.saveWhatsAppWhatsAppComVersion(app(), site);
		// Saves a check time as well, as a finished check would.
		HandleSharePref.saveWhatsAppLastCheck(app(), System.currentTimeMillis());
		Utils.latestVersion(app());
	}

	@Test
	public void resumeShowsInstalledVersionAndStatus() {
		installWhatsApp("2.11.400");
		storeVersions("2.11.498", "Version 2.11.510");
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		View main = controller.get().getWindow().getDecorView();

		// Installed 2.11.400 is below both store versions, and the site's 2.11.510 beats 2.11.498,
		// so the stripped site text is shown as the latest.
		assertEquals("2.11.400", text(main, R.id.txt_view_version_local));
		assertEquals("2.11.498", text(main, R.id.txt_view_google_play_version));
		assertEquals("2.11.510", text(main, R.id.txt_view_whatsapp_version));
		assertEquals("Update available", text(main, R.id.txt_view_status));
		assertEquals("2.11.510", text(main, R.id.txt_view_latest_version_available));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_download).getVisibility());

		// Installing a newer version and resuming shows that Main reads the installed version
		// again on resume, not only on create.
		installWhatsApp("2.11.510");
		controller.pause().resume();
		assertEquals("You are up to date", text(main, R.id.txt_view_status));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_download).getVisibility());
	}

	@Test
	public void versionRules() {
		installWhatsApp("2.11.9");
		// Called directly so the local version is stored before updateStatus reads it.
		Utils.getWhatsAppVersionName(app());
		storeVersions("2.11.10", "v2.11.9 beta");
		// 2.11.10 beats 2.11.9 because 10 > 9 at the third number, where a plain string compare
		// would rank 2.11.9 higher.
		assertTrue("compared number by number", Utils.updateStatus(app()));
		assertTrue(HandleSharePref.getLocalVsGooglePlay(app()));
		// "v2.11.9 beta" strips to 2.11.9, which equals the local version, so it is not newer.
		assertFalse(HandleSharePref.getLocalVsWhatsApp(app()));
		assertEquals("2.11.10", HandleSharePref.getLatestVersionAvailable(app()));
		assertTrue(HandleSharePref.getGooglePlayIsLatest(app()));

		// Play's value has no digits and is unknown, so the site's version becomes the latest.
		storeVersions("Varies with device", "Version 2.12.1");
		assertEquals("only the site text's digits and dots", "2.12.1", HandleSharePref.getLatestVersionAvailable(app()));
		assertFalse(HandleSharePref.getGooglePlayIsLatest(app()));
		// Still true, because the site's 2.12.1 beats the local 2.11.9.
		assertTrue(Utils.updateStatus(app()));
		assertFalse("a store value without digits is never newer", HandleSharePref.getLocalVsGooglePlay(app()));

		storeVersions("-1", "-1");
		assertFalse("unknown store values are never newer", Utils.updateStatus(app()));

		// With the package removed, the local version is stored as "-1".
		shadowOf(app().getPackageManager()).deletePackage("com.whatsapp");
		assertEquals("-1", Utils.getWhatsAppVersionName(app()));
		storeVersions("2.11.10", "-1");
		assertTrue("any known version is newer than none installed", Utils.updateStatus(app()));
	}

	@Test
	public void firstLaunchArmsTheAlarmOnce() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.progress_bar_check_versions).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_refresh).getVisibility());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// triggerAtTime was the clock when the alarm was armed, so it cannot be later than this
		// reading.
		assertTrue(alarm.triggerAtTime <= System.currentTimeMillis());
		assertEquals(21600000, alarm.interval);
		// Cleared after the first launch, so the second build below skips arming.
		assertFalse(HandleSharePref.getFirstTimeLaunched(app()));

		main = Robolectric.buildActivity(Main.class).setup().get();
		// Null proves that no alarm was armed again, because the earlier get already took the
		// first one.
		assertNull(alarms().getNextScheduledAlarm());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.progress_bar_check_versions).getVisibility());
	}

	@Test
	public void downloadOpensGooglePlayWhenLatestElseTheApk() {
		// storeVersions runs after the screen is up, so the click uses the flag saved at tap time.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		storeVersions("2.11.510", "Version 2.11.498");
		main.findViewById(R.id.btn_download).performClick();
		// Play's 2.11.510 is the newer version here, so the market link opens.
		assertEquals("market://details?id=com.whatsapp", shadowOf(main).getNextStartedActivity().getDataString());

		storeVersions("2.11.498", "Version 2.11.510");
		main.findViewById(R.id.btn_download).performClick();
		// Now the site is newer, so the fixed apk link from URLS opens.
		assertEquals("http://www.whatsapp.com/android/current/WhatsApp.apk", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void infoDialogsShowTheirData() {
		installWhatsApp("2.11.400");
		storeVersions("2.11.498", "Version 2.11.510");
		// A JSON array string; the dialog lists each entry on a line that starts with " -".
		HandleSharePref.saveWhatsAppGooglePlayWhatsNew(app(), "[\"Bug fixes\"]");
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		// Each icon opens its own dialog: the installed details, the store's changes, and the site
		// version with the check time.
		main.findViewById(R.id.imageView_local_installed).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String info = text(dialog.getWindow().getDecorView(), R.id.txt_view_info1);
		assertTrue(info, info.contains("Version name: 2.11.400") && info.contains("Version code: 451"));
		// The close button dismisses the dialog.
		dialog.findViewById(R.id.btn_close).performClick();
		assertFalse(dialog.isShowing());

		main.findViewById(R.id.imageView_google_play).performClick();
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_view_info1).contains(" -Bug fixes"));

		main.findViewById(R.id.imageView_whatsapp).performClick();
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_view_info1).startsWith("Version: 2.11.510\nLast check: "));
	}

	@Test
	public void newIntervalInPreferencesArmsTheAlarmAgain() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Discards the alarm armed by the first launch, so the next get returns the new one.
		alarms().getNextScheduledAlarm();
		shadowOf(main).clickMenuItem(Main.PREFERENCES);
		// The menu item starts Preferences, and the test builds that screen from the started
		// intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		Preferences prefs = Robolectric.buildActivity(Preferences.class, intent).setup().get();

		((ListPreference) prefs.findPreference(Preferences.UPDATE_INTERVAL)).setValue("3600000");
		// The setValue above saves the value, which fires the Preferences listener and so
		// startAlarm.
		assertEquals(3600000, alarms().getNextScheduledAlarm().interval);
	}

	@Test
	public void backLeavesAndTheSeventhLaunchAsksForARating() {
		// Every setup counts as one launch, and only the seventh shows the rating dialog.
		for (int launch = 1; launch <= 7; launch++) {
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			assertEquals(launch == 7, ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			main.onBackPressed();
			assertTrue("no interstitial is loaded, so back leaves", main.isFinishing());
		}
	}
}
