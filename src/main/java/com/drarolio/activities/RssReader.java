/*
 * Detail screen for one feed item: showItem reads the serialized feed and a position from an
 * intent, then fills the title, the date and the web view. Both onCreate and onNewIntent go
 * through it, so an instance that is brought back redraws with the new intent instead of keeping
 * the old item.
 */
package com.drarolio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarolio.rssreader.parser.RSSFeed;
import com.drarolio.rssreader.parser.RSSItem;
import com.whatsapp.update.ouchapps.R;

/**
 * Shows the item at "pos" of the "feed" extra; RssList brings it to the front again with the newly
 * tapped one.
 */
public class RssReader extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rss_reader);
		showItem(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the item now shown.
		setIntent(intent);
		showItem(intent);
	}

	private void showItem(Intent intent) {
		RSSFeed feed = (RSSFeed) intent.getExtras().get("feed");
		// A missing "pos" means the first item, and a position past the end throws from the feed's
		// list.
		RSSItem item = feed.getItem(intent.getIntExtra("pos", 0));
		((TextView) findViewById(R.id.txt_view_rss_title)).setText(item.getTitle());
		((TextView) findViewById(R.id.txt_view_rss_date)).setText(item.getDate());
		((WebView) findViewById(R.id.webView_rss)).loadDataWithBaseURL(item.getLink(),
				item.getDescription(), "text/html", "UTF-8", null);
	}
}
