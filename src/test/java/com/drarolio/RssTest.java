/*
 * Drives the RSS path under Robolectric against a local HTTP server that is started before each
 * test and stopped after it. The first test stores a menu and taps a Tutorials entry with
 * AsyncTasks held, then runs them. It follows the recorded intent into RssList and checks the
 * three feed rows and their cached thumbnails. It then opens RssReader on two rows in turn, the
 * second time through newIntent on the same reader. The second test calls DOMParser directly on a
 * feed, a path with no file and a JSON file.
 */
package com.drarolio;

import static com.drarolio.MainTest.text;
import static com.drarolio.TestSupport.app;
import static com.drarolio.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarolio.activities.RssList;
import com.drarolio.activities.RssReader;
import com.drarolio.activities.Tutorials;
import com.drarolio.application.InfWhatsApplication;
import com.drarolio.rssreader.parser.DOMParser;
import com.drarolio.rssreader.parser.RSSFeed;
import com.sun.net.httpserver.HttpServer;
import com.whatsapp.update.ouchapps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import uk.co.senab.bitmapcache.BitmapLruCache;

@RunWith(RobolectricTestRunner.class)
public class RssTest {

	/**
	 * A new server is made in setUp and stopped in tearDown, so port 8089 is free again for the
	 * next test. stop(0) closes at once, without waiting for open exchanges.
	 */
	HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.serve();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void rssItemListsTheFeedAndOpensTheReader() throws Exception {
		MenuTest.storeMenu();
		// Held before Tutorials is built, so any AsyncTask it starts waits in the queue until
		// runTasks. release then puts the default executor back for the rest of the test.
		TestSupport.holdTasks();
		Tutorials tutorials = Robolectric.buildActivity(Tutorials.class).setup().get();
		MenuTest.tap(tutorials, 1, 2);
		TestSupport.runTasks();
		TestSupport.release();
		// The shadow records started activities instead of launching them, so the intent is popped
		// here and used to build RssList with the same extras.
		Intent intent = shadowOf(tutorials).getNextStartedActivity();
		assertEquals(RssList.class.getName(), intent.getComponent().getClassName());

		RssList rss = Robolectric.buildActivity(RssList.class, intent).setup().get();
		ListView list = (ListView) rss.findViewById(R.id.listView1);
		// Three rows, the same item count the parser test expects from the served feed.
		assertEquals(3, list.getAdapter().getCount());
		BitmapLruCache cache = InfWhatsApplication.getInstance(app()).getBitmapCache();
		// Polls up to 100 times, about 5 s in all, until row 1's image has a drawable. The sleep
		// gives real background threads time to work, and idle runs whatever they posted to the
		// main looper. On timeout the loop just ends, and the asserts below fail.
		for (int wait = 0; wait < 100 && ((ImageView) list.getChildAt(1).findViewById(R.id.imageView_rss)).getDrawable() == null; wait++) {
			Thread.sleep(50);
			idle();
		}
		// Both thumbnails must be in the memory cache. Row 0's drawable is checked separately,
		// because the loop waited only on row 1.
		assertTrue(cache.containsInMemoryCache("http://localhost:8089/news1.png"));
		assertTrue(cache.containsInMemoryCache("http://localhost:8089/news2.png"));
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imageView_rss)).getDrawable());
		assertEquals("Version 2.11.510 is out", text(list.getChildAt(0), R.id.txt_view_rss_title));

		// performItemClick(view, position, id) on position 1 picks the second feed item, whose
		// title and body are asserted in the reader.
		list.performItemClick(list.getChildAt(1), 1, 1);
		intent = shadowOf(rss).getNextStartedActivity();
		ActivityController<RssReader> reader = Robolectric.buildActivity(RssReader.class, intent).setup();
		View view = reader.get().getWindow().getDecorView();
		assertEquals("How the check works", text(view, R.id.txt_view_rss_title));
		// Only the item's text has to appear in the HTML last passed to loadDataWithBaseURL; any
		// markup around it is not checked.
		assertTrue(shadowOf((WebView) view.findViewById(R.id.webView_rss)).getLastLoadDataWithBaseURL().data.contains("Both stores are read."));

		list.performItemClick(list.getChildAt(0), 0, 0);
		// The second intent goes to the reader that already exists, and the same decor view is
		// read again, so the title has to change in place.
		reader.newIntent(shadowOf(rss).getNextStartedActivity());
		assertEquals("Version 2.11.510 is out", text(view, R.id.txt_view_rss_title));
	}

	@Test
	public void parserEdges() {
		// parseXml takes a URL and fetches it itself. Item 0 gets its image from an enclosure, and
		// item 2 has none, so its image is null.
		RSSFeed feed = new DOMParser().parseXml("http://127.0.0.1:8089/feed.xml");
		assertEquals(3, feed.getItemCount());
		assertEquals("an enclosure", "http://localhost:8089/news1.png", feed.getItem(0).getImage());
		assertNull("an item without an image", feed.getItem(2).getImage());
		// A 404 (the server's answer when no file exists) and a JSON body each still return a
		// non-null feed, one with zero items.
		assertEquals("no feed there", 0, new DOMParser().parseXml("http://127.0.0.1:8089/missing.xml").getItemCount());
		assertEquals("not a feed", 0, new DOMParser().parseXml("http://127.0.0.1:8089/menu.json").getItemCount());
	}
}
