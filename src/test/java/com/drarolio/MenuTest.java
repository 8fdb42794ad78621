/*
 * Robolectric tests of the menu flow and the simple content screens, run against a local HTTP
 * server from TestSupport whose tasks are held until runTasks lets them run. They cover loading
 * the menu into Tutorials online, after a server failure and offline, the action of each menu item
 * type, image caching in ImageViewer, MyWebView's content and title, and unwinding to Main through
 * GO_HOME.
 */
package com.drarolio;

import static com.drarolio.TestSupport.app;
import static com.drarolio.TestSupport.runTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.drarolio.activities.ImageViewer;
import com.drarolio.activities.Main;
import com.drarolio.activities.MyWebView;
import com.drarolio.activities.RssList;
import com.drarolio.activities.Tutorials;
import com.drarolio.application.InfWhatsApplication;
import com.drarolio.rssreader.parser.RSSFeed;
import com.drarolio.utils.HandleSharePref;
import com.sun.net.httpserver.HttpServer;
import com.whatsapp.update.ouchapps.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Started before each test and stopped after it; some tests stop it midway to force a failure.
	 */
	HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.serve();
		// Holding tasks lets a test check the state while work is still pending, such as the
		// progress dialog.
		TestSupport.holdTasks();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Paired with the serve and holdTasks of setUp.
		TestSupport.release();
	}

	static void storeMenu() throws Exception {
		// Reads the menu JSON from the stub folder and stores it as if already fetched, so
		// Tutorials can be built without the network.
		HandleSharePref.saveJson(app(), new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/menu.json")), "UTF-8")));
	}

	static String started(Activity from) {
		// Takes the next started activity out of the shadow and gives its class name.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Taps an item of the expanded menu, as the list does. */
	static void tap(Tutorials tutorials, int group, int child) {
		// A group must be expanded before its children have a flat list position.
		ExpandableListView list = (ExpandableListView) tutorials.findViewById(R.id.expandableListViewMenu);
		list.expandGroup(group);
		// Turns group and child into the packed position and then the flat one that
		// performItemClick takes.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	@Test
	public void menuButtonLoadsTheMenuAndOpensTutorials() {
		assertNull("no menu stored yet", HandleSharePref.getMenuIdsArray(app()));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.btn_menu).performClick();
		// The progress dialog shows while the held fetch waits.
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		// Running the fetch stores the menu ids and starts Tutorials.
		runTasks();
		assertEquals(Tutorials.class.getName(), started(main));
		assertEquals("[\"1\",\"2\"]", HandleSharePref.getMenuIdsArray(app()).toString());

		// With the server down the fetch fails, and only a toast appears.
		server.stop(0);
		main.findViewById(R.id.btn_menu).performClick();
		runTasks();
		assertEquals("Error loading data", ShadowToast.getTextOfLatestToast());

		// Offline with a menu already stored, Tutorials opens at once without any task.
		TestSupport.offline();
		main.findViewById(R.id.btn_menu).performClick();
		assertEquals("offline, from the stored menu", Tutorials.class.getName(), started(main));

		// With this flag set to true, the same offline tap shows a no-connection toast instead of
		// opening the stored menu.
		HandleSharePref.saveFirstTimeMenuLoaded(app(), true);
		main.findViewById(R.id.btn_menu).performClick();
		assertEquals("No connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tutorialsListTheMenuAndEachTypeActs() throws Exception {
		storeMenu();
		Tutorials tutorials = Robolectric.buildActivity(Tutorials.class).setup().get();
		ExpandableListAdapter adapter = ((ExpandableListView) tutorials.findViewById(R.id.expandableListViewMenu)).getExpandableListAdapter();
		// The stub menu holds two groups, and the second has three children.
		assertEquals(2, adapter.getGroupCount());
		assertEquals("How to update", adapter.getGroup(0));
		assertEquals(3, adapter.getChildrenCount(1));

		// Group 0 holds web content, an image and a video link; group 1 holds mail, a store page
		// and an item that needs a connection.
		tap(tutorials, 0, 0);
		Intent intent = shadowOf(tutorials).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("Updating step by step", intent.getStringExtra("name"));
		tap(tutorials, 0, 1);
		intent = shadowOf(tutorials).getNextStartedActivity();
		assertEquals(ImageViewer.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://localhost:8089/screenshot.png", intent.getStringExtra("xml"));
		tap(tutorials, 0, 2);
		assertEquals("http://www.youtube.com/watch?v=update-guide&feature=youtu.be", shadowOf(tutorials).getNextStartedActivity().getDataString());
		tap(tutorials, 1, 0);
		// The mail intent is wrapped in a chooser, so the target intent is found in EXTRA_INTENT.
		Intent mail = shadowOf(tutorials).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("help@example.com", mail.getData().getSchemeSpecificPart());
		tap(tutorials, 1, 1);
		assertEquals("market://details?id=com.example.other", shadowOf(tutorials).getNextStartedActivity().getDataString());

		TestSupport.offline();
		tap(tutorials, 1, 2);
		assertEquals("No connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageViewerShowsTheImageThenReadsItFromTheCache() {
		Intent intent = new Intent(app(), ImageViewer.class).putExtra("xml", "http://localhost:8089/screenshot.png");
		// The same viewer opens twice, and the server stops after the first, so the second image
		// has to come from the images cache.
		for (int open = 0; open < 2; open++) {
			ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
			// The bar stays visible until the held download runs.
			assertEquals(View.VISIBLE, viewer.findViewById(R.id.progress_bar_image).getVisibility());
			runTasks();
			assertEquals(View.GONE, viewer.findViewById(R.id.progress_bar_image).getVisibility());
			ImageView image = (ImageView) viewer.findViewById(R.id.imageView_image);
			assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
			server.stop(0);
		}
		// The file is named after the last path segment of the url.
		assertTrue(Files.exists(Paths.get(app().getCacheDir().getPath(), "images", "screenshot.png")));

		intent.putExtra("xml", "http://localhost:8089/my screenshot.png");
		ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
		runTasks();
		assertEquals("an address with a space fails as a download", View.GONE, viewer.findViewById(R.id.progress_bar_image).getVisibility());
	}

	@Test
	public void webViewShowsTheContentAndTheName() {
		Intent intent = new Intent(app(), MyWebView.class).putExtra("content", "<p>Tap Download</p>").putExtra("name", "Guide");
		MyWebView screen = Robolectric.buildActivity(MyWebView.class, intent).setup().get();
		// MyWebView sets the WebView as its content view, so it is the first child of
		// android.R.id.content.
		WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("<p>Tap Download</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals("Guide", screen.getTitle());
	}

	@Test
	public void homeIconUnwindsToMainAndBackClosesTutorials() {
		// Main and Tutorials are paused beneath RssList, as if stacked.
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup().pause();
		ActivityController<Tutorials> tutorials = Robolectric.buildActivity(Tutorials.class).setup().pause();
		Intent feed = new Intent(app(), RssList.class).putExtra("feed", new RSSFeed());
		RssList rss = Robolectric.buildActivity(RssList.class, feed).setup().get();

		// The home icon sets GO_HOME and finishes the current screen.
		rss.findViewById(R.id.imageView_icon).performClick();
		assertTrue(rss.isFinishing());
		// Resumed in stack order: Tutorials finishes, then Main clears the flag and stays.
		tutorials.resume();
		assertTrue(tutorials.get().isFinishing());
		main.resume();
		assertFalse(InfWhatsApplication.GO_HOME);
		assertFalse(main.get().isFinishing());

		// No Main resumes after this screen, so the flag stays set.
		Tutorials other = Robolectric.buildActivity(Tutorials.class).setup().get();
		other.findViewById(R.id.imageView_icon).performClick();
		assertTrue(other.isFinishing() && InfWhatsApplication.GO_HOME);
		Tutorials last = Robolectric.buildActivity(Tutorials.class).setup().get();
		// Back only finishes this screen.
		last.findViewById(R.id.imageView_back).performClick();
		assertTrue(last.isFinishing());
		// Reset because the static flag outlives the test and would finish screens in later tests.
		InfWhatsApplication.GO_HOME = false;
	}
}
