/*
 * Holds one feed entry's five strings, with no setters after construction.
 */
package com.drarolio.rssreader.parser;

import java.io.Serializable;

public class RSSItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * From DOMParser a missing element arrives as an empty string, except image, which stays null.
	 */
	private String title, link, description, date, image;

	public RSSItem(String title, String link, String description, String date, String image) {
		this.title = title;
		this.link = link;
		this.description = description;
		this.date = date;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	/**
	 * The enclosure's url, else the first image of the description; null when there is none.
	 */
	public String getImage() {
		return image;
	}
}
