/*
 * Downloads a feed url and builds an RSSFeed from its item elements with the standard DOM parser.
 * Title, link, description and pubDate come from text, which gives the first matching descendant's
 * text or an empty string. The image comes from the first enclosure, else from the first img src
 * in the description.
 */
package com.drarolio.rssreader.parser;

import com.drarolio.utils.Logs;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads an RSS 2.0 document with the DOM parser.
 */
public class DOMParser {

	static String tag = "DOMParser";
	/**
	 * Captures the src value of an img tag, quoted with either kind of quote.
	 */
	private static final Pattern IMG = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']");

	/**
	 * One item per &lt;item&gt; of the document at url; on any failure an empty feed, never null.
	 */
	public RSSFeed parseXml(String url) {
		RSSFeed feed = new RSSFeed();
		try (InputStream is = new URL(url).openStream()) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			NodeList items = doc.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				String description = text(item, "description");
				String image = null;
				NodeList enclosures = item.getElementsByTagName("enclosure");
				// The description is never null here, because text returns an empty string for a
				// missing element.
				Matcher img = IMG.matcher(description);
				if (enclosures.getLength() > 0) {
					image = ((Element) enclosures.item(0)).getAttribute("url");
				} else if (img.find()) {
					image = img.group(1);
				}
				feed.addItem(new RSSItem(text(item, "title"), text(item, "link"), description,
						text(item, "pubDate"), image));
			}
		} catch (Exception e) {
			Logs.d(tag, e);
			// A new feed, so any items read before the failure are dropped.
			return new RSSFeed();
		}
		return feed;
	}

	private static String text(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}
