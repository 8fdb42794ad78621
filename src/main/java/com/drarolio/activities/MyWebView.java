/*
 * Renders an HTML string in a full-screen WebView built in code, so no layout is inflated.
 */
package com.drarolio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the "content" extra (HTML), with the "name" extra as its title.
 */
public class MyWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		setTitle(getIntent().getStringExtra("name"));
		// A null base url leaves relative links in the content with nothing to resolve against.
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "UTF-8", null);
	}
}
