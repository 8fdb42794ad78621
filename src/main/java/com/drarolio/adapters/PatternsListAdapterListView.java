/*
 * Adapter that turns each RSSFeed item into a list row. The count and the items come straight from
 * the feed, and each item's id is its position. getView reuses recycled rows through a ViewHolder
 * kept as the row's tag, sets the text and clears the image so that the separate loader can fill
 * it in.
 */
package com.drarolio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolio.rssreader.parser.RSSFeed;
import com.whatsapp.update.ouchapps.R;

/**
 * The rows of a feed: title and date. The row's image is left to PatternsListLoaderListView.
 */
public class PatternsListAdapterListView extends BaseAdapter {

	private Context _context;
	private RSSFeed _feed;

	public PatternsListAdapterListView(Context context, RSSFeed feed) {
		this._context = context;
		this._feed = feed;
	}

	@Override
	public int getCount() {
		return _feed.getItemCount();
	}

	@Override
	public Object getItem(int position) {
		return _feed.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, so the same id can mean a different item once the feed changes.
		return position;
	}

	/**
	 * Holds the row's three child views so that a recycled row skips findViewById.
	 */
	class ViewHolder {
		public TextView title;
		public TextView date;
		public ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched; the tag keeps the holder for every later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.rss_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.txt_view_rss_title);
			holder.date = (TextView) convertView.findViewById(R.id.txt_view_rss_date);
			holder.image = (ImageView) convertView.findViewById(R.id.imageView_rss);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, because a recycled row still shows the previous item's
		// text.
		holder.title.setText(_feed.getItem(position).getTitle());
		holder.date.setText(_feed.getItem(position).getDate());
		// A recycled row drops the previous item's image until the loader shows this one.
		holder.image.setImageDrawable(null);
		return convertView;
	}
}
