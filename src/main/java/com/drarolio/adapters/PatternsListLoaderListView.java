/*
 * Smoothie item loader for feed row images, keyed by each item's image url. getItemParams picks
 * the url, loadItemFromMemory is the quick memory-only check, loadItem runs off the UI thread
 * through the shared BitmapLruCache and the network, and displayItem sets the result into the
 * row's image view.
 */
package com.drarolio.adapters;

import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import com.drarolio.rssreader.parser.RSSItem;
import com.drarolio.utils.Logs;
import com.whatsapp.update.ouchapps.R;

import java.io.InputStream;
import java.net.URL;

import org.lucasr.smoothie.SimpleItemLoader;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * Loads the image of a feed row off the UI thread: from the cache (memory, then disk), else
 * downloaded into it. Smoothie loads nothing for a row without an image url.
 */
public class PatternsListLoaderListView extends SimpleItemLoader<String, CacheableBitmapDrawable> {

	static String tag = "PatternsListLoaderListView";
	private final BitmapLruCache mCache;

	public PatternsListLoaderListView(BitmapLruCache cache) {
		mCache = cache;
	}

	@Override
	public String getItemParams(Adapter adapter, int position) {
		return ((RSSItem) adapter.getItem(position)).getImage();
	}

	@Override
	public CacheableBitmapDrawable loadItemFromMemory(String url) {
		return mCache.getFromMemoryCache(url);
	}

	@Override
	public CacheableBitmapDrawable loadItem(String url) {
		// get looks in memory and then on disk, so only a miss leads to a download.
		CacheableBitmapDrawable drawable = mCache.get(url);
		if (drawable == null) {
			try (InputStream is = new URL(url).openStream()) {
				// put stores the stream and returns the cached drawable, so the next request for
				// this url is a hit. A failed download is logged and loadItem returns null.
				drawable = mCache.put(url, is);
			} catch (Exception e) {
				Logs.d(tag, e);
			}
		}
		return drawable;
	}

	@Override
	public void displayItem(View itemView, CacheableBitmapDrawable result, boolean fromMemory) {
		((ImageView) itemView.findViewById(R.id.imageView_rss)).setImageDrawable(result);
	}
}
