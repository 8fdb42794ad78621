/*
 * Runs the whole update check once and prints what it produces instead of asserting anything. It
 * installs com.whatsapp at 2.11.400, points both version pages at port 8089 on localhost, and
 * holds AsyncTasks. Splash is run past its two-second delay into Main. Then the first scheduled
 * alarm is fired, the FindUpdateService start it causes is run by hand, and the held tasks are
 * drained. Finally Main's version fields and every posted notification are printed.
 */
package com.drarolio;

import static com.drarolio.MainTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drarolio.activities.Main;
import com.drarolio.activities.Splash;
import com.drarolio.constants.URLS;
import com.drarolio.service.FindUpdateService;
import com.whatsapp.update.ouchapps.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, which does the device's part, against the stand-in server:
 * python3 -m http.server 8089 --directory stubs/server
 * Run it with: mvn test -Dtest=RunApp. It prints what Main shows and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() {
		TestSupport.installWhatsApp("2.11.400");
		URLS.GOOGLE_PLAY_PAGE = "http://localhost:8089/play.html?hl=";
		URLS.WHATS_APP_COM_PAGE = "http://localhost:8089/whatsapp.html";
		TestSupport.holdTasks();

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Moves the paused main looper's clock forward 2 s, so Splash's delayed start of Main
		// runs. SplashTest pins that delay between 1.9 and 2.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Main is built from the intent Splash recorded, so it gets the same extras.
		View main = Robolectric.buildActivity(Main.class, shadowOf(splash).getNextStartedActivity()).setup().get().getWindow().getDecorView();

		AlarmManager alarms = TestSupport.app().getSystemService(AlarmManager.class);
		// peekNextScheduledAlarm only looks at the alarm; fireAlarm sends its PendingIntent. idle
		// then delivers what that sends. The resulting startService is only recorded by the
		// shadow, so it is popped below and the service is built and started by hand.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		TestSupport.idle();
		Intent check = shadowOf(TestSupport.app()).getNextStartedService();
		// startCommand(0, 1) passes flags 0 and startId 1. runTasks then completes the AsyncTasks
		// the service queued, whose results Main shows.
		Robolectric.buildService(FindUpdateService.class, check).create().startCommand(0, 1);
		TestSupport.runTasks();

		System.out.println("Installed:     " + text(main, R.id.txt_view_version_local));
		System.out.println("Google Play:   " + text(main, R.id.txt_view_google_play_version));
		System.out.println("Website:       " + text(main, R.id.txt_view_whatsapp_version));
		System.out.println("Status:        " + text(main, R.id.txt_view_status));
		System.out.println("Latest:        " + text(main, R.id.txt_view_latest_version_available));
		// Lists every notification posted during the run. If none was posted, no Notification line
		// is printed.
		for (Notification n : shadowOf(TestSupport.app().getSystemService(NotificationManager.class)).getAllNotifications()) {
			System.out.println("Notification:  " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
		}
		TestSupport.release();
	}
}
