/*
 * Lists the items of the RSSFeed passed in the "feed" extra, in an AsyncListView whose images load
 * through the application's shared BitmapLruCache. Tapping a row opens RssReader with the whole
 * feed plus the tapped position. The header icon sets InfWhatsApplication.GO_HOME and finishes.
 * Since onResume finishes this screen while that flag is set, the back stack unwinds screen by
 * screen until Main clears it.
 */
package com.drarolio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.drarolio.adapters.PatternsListAdapterListView;
import com.drarolio.adapters.PatternsListLoaderListView;
import com.drarolio.application.InfWhatsApplication;
import com.drarolio.rssreader.parser.RSSFeed;
import com.drarolio.utils.Logs;
import com.drarolio.utils.UpdateUI;
import com.drarolio.utils.Utils;
import com.whatsapp.update.ouchapps.R;

import org.lucasr.smoothie.AsyncListView;
import org.lucasr.smoothie.ItemManager;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class RssList extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	RSSFeed feed;
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rss_list);
		
		getWidgetsReference();
		Logs.d("RssList", "onCreate");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();
		// Finishes this screen during a GO_HOME unwind, so the user lands on Main without tapping
		// back through every screen.
		if(InfWhatsApplication.GO_HOME){
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		mAdView.pause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
	}
	
	public void getWidgetsReference(){
		
		((TextView)findViewById(R.id.txt_view_view_title)).setText(R.string.rss);
		// Refresh is hidden because this screen only shows a feed that was already parsed.
		findViewById(R.id.btn_refresh).setVisibility(View.GONE);
		findViewById(R.id.btn_menu).setOnClickListener(this);
		findViewById(R.id.imageView_back).setOnClickListener(this);
		findViewById(R.id.btn_download).setOnClickListener(this);
		findViewById(R.id.imageView_icon).setOnClickListener(this);

		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
		
		UpdateUI.UpdateStatus(RssList.this);
		
		AsyncListView listViewFeeds = (AsyncListView) findViewById(R.id.listView1);
		listViewFeeds.setOnItemClickListener(this);

		BitmapLruCache cache = InfWhatsApplication.getInstance(RssList.this).getBitmapCache();

		PatternsListLoaderListView loader = new PatternsListLoaderListView(cache);
		ItemManager.Builder builder = new ItemManager.Builder(loader);
		// Up to four items ahead of the visible rows are preloaded, on two worker threads.
		builder.setPreloadItemsEnabled(true).setPreloadItemsCount(4);
		builder.setThreadPoolSize(2);

		listViewFeeds.setItemManager(builder.build());
		
		// The extras must hold a Serializable under "feed"; Tutorials puts it there after parsing.
		feed = (RSSFeed) getIntent().getExtras().get("feed");
		
		PatternsListAdapterListView adapter = new PatternsListAdapterListView(this, feed);
		listViewFeeds.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
	
		Bundle bundle = new Bundle();
		bundle.putSerializable("feed", feed);
		
		Intent intent = new Intent(RssList.this, RssReader.class);
		// REORDER_TO_FRONT brings an RssReader already in the task to the front instead of
		// stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtras(bundle);
		// pos is the adapter position of the tapped row, sent with the whole feed rather than a
		// single item.
		intent.putExtra("pos", pos);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.btn_download:
			Utils.downloadVersion(RssList.this);
			break;
		case R.id.imageView_icon:
			InfWhatsApplication.GO_HOME = true;
			finish();
			break;
		// The menu button only closes this screen, the same as back.
		case R.id.btn_menu:
			finish();
			break;
		}
	}
}
