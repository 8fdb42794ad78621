/*
 * Ordered list of parsed items. Items are added only from inside this package and read by
 * position; getItem throws for a position outside 0 to count minus one.
 */
package com.drarolio.rssreader.parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The items of a feed, in order. It travels between screens in the "feed" extra.
 */
public class RSSFeed implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RSSItem> items = new ArrayList<RSSItem>();

	void addItem(RSSItem item) {
		items.add(item);
	}

	public RSSItem getItem(int pos) {
		return items.get(pos);
	}

	public int getItemCount() {
		return items.size();
	}
}
