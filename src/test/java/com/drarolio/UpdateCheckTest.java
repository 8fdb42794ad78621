/*
 * Exercises the update check from each of its triggers: Main's refresh button, the broadcast with
 * the receiver's action string, and the alarm that the boot broadcast schedules. Every test serves
 * port 8089, holds AsyncTasks, and points both version pages at the local server; tearDown stops
 * the server and releases the tasks. Each trigger ends in a startService that is only recorded.
 * runStartedService pops that intent, runs FindUpdateService, and drains the tasks it queued.
 * Results are read from Main's text views, from posted notifications, or from what HandleSharePref
 * has stored.
 */
package com.drarolio;

import static com.drarolio.MainTest.alarms;
import static com.drarolio.MainTest.text;
import static com.drarolio.TestSupport.app;
import static com.drarolio.TestSupport.idle;
import static com.drarolio.TestSupport.installWhatsApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.drarolio.activities.Main;
import com.drarolio.constants.URLS;
import com.drarolio.service.FindUpdateService;
import com.drarolio.utils.HandleSharePref;
import com.sun.net.httpserver.HttpServer;
import com.whatsapp.update.ouchapps.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.serve();
		TestSupport.holdTasks();
		URLS.GOOGLE_PLAY_PAGE = "http://127.0.0.1:8089/play.html?hl=";
		URLS.WHATS_APP_COM_PAGE = "http://127.0.0.1:8089/whatsapp.html";
	}

	@After
	public void tearDown() {
		server.stop(0);
		TestSupport.release();
	}

	/** Runs the FindUpdateService that the last broadcast started. */
	static void runStartedService() {
		// Idles first so that a broadcast sent just before has been handled and its startService
		// recorded. The assert fails early if anything other than FindUpdateService was started.
		idle();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(FindUpdateService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(FindUpdateService.class, started).create().startCommand(0, 1);
		TestSupport.runTasks();
	}

	static List<Notification> notifications() {
		return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void refreshRunsTheCheckAndShowsItsResult() {
		installWhatsApp("2.11.400");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		View view = main.getWindow().getDecorView();
		main.findViewById(R.id.btn_refresh).performClick();
		runStartedService();

		// With 2.11.400 installed, the Play page yields 2.11.498 and the website 2.11.510. Latest
		// shows the website's 2.11.510, not Play's.
		assertEquals("2.11.498", text(view, R.id.txt_view_google_play_version));
		assertEquals("December 1, 2026", text(view, R.id.txt_view_date_google_play_version));
		assertEquals("2.11.510", text(view, R.id.txt_view_whatsapp_version));
		assertEquals("Update available", text(view, R.id.txt_view_status));
		assertEquals("2.11.510", text(view, R.id.txt_view_latest_version_available));
		// Once the check has finished, the progress bar is hidden and the refresh button is
		// visible again.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.progress_bar_check_versions).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_refresh).getVisibility());

		TestSupport.offline();
		// When offline, refresh only shows a toast. The earlier start was already popped in
		// runStartedService, so a null here means no new start was recorded.
		main.findViewById(R.id.btn_refresh).performClick();
		idle();
		assertEquals("No connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void anUpdateFoundIsNotifiedAndOpensMain() throws Exception {
		installWhatsApp("2.11.400");
		// Runs the check without Main. The notification names the website version, and sending its
		// contentIntent starts Main.
		app().sendBroadcast(new Intent("com.kiwiio.receiver.MyStartServiceReceiver"));
		runStartedService();
		Notification notification = notifications().get(0);
		assertEquals("Version 2.11.510 is available on WhatsApp.com", shadowOf(notification).getContentText());
		notification.contentIntent.send();
		assertEquals(Main.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		// Now the installed version equals the website's 2.11.510, which is above Play's 2.11.498,
		// so nothing is posted. cancelAll clears the first notification, so isEmpty looks only at
		// this run.
		installWhatsApp("2.11.510");
		app().getSystemService(NotificationManager.class).cancelAll();
		app().sendBroadcast(new Intent("com.kiwiio.receiver.MyStartServiceReceiver"));
		runStartedService();
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void bootArmsTheAlarmAndTheAlarmStartsTheCheck() throws Exception {
		// The boot broadcast schedules an alarm, and sending its PendingIntent starts the check.
		// The stored Play version proves that the check ran.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		alarms().getNextScheduledAlarm().operation.send();
		runStartedService();
		assertEquals("2.11.498", HandleSharePref.getWhatsAppGooglePlayVersion(app()));
	}

	@Test
	public void aPageWithoutItsElementLeavesTheStoredValue() {
		HandleSharePref.saveWhatsAppGooglePlayVersion(app(), "2.11.1");
		HandleSharePref.saveWhatsAppWhatsAppComVersion(app(), "Version 2.11.2");
		// The page URLs are swapped, so each page lacks the element its own parser looks for. Both
		// values seeded above must stay as they were instead of being overwritten.
		URLS.GOOGLE_PLAY_PAGE = "http://127.0.0.1:8089/whatsapp.html?hl=";
		URLS.WHATS_APP_COM_PAGE = "http://127.0.0.1:8089/play.html";
		app().sendBroadcast(new Intent("com.kiwiio.receiver.MyStartServiceReceiver"));
		runStartedService();
		assertEquals("2.11.1", HandleSharePref.getWhatsAppGooglePlayVersion(app()));
		assertEquals("Version 2.11.2", HandleSharePref.getWhatsAppWhatsAppComVersion(app()));
	}
}
