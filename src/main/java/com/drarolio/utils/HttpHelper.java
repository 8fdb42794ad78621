/*
 * Blocking JSON fetch with the Apache HTTP client. Each call builds its own client with 30-second
 * connect and read timeouts, sends a GET, decodes the body as UTF-8 and parses it.
 */
package com.drarolio.utils;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpHelper {

	static String tag = "HttpHelper";
	private static final int timeout = 30000;

	/**
	 * Returns the body of url parsed as a JSONObject, or null on any failure.
	 */
	public static JSONObject loadJSON(Context ctx, String url) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			// Any status code is read as a body, so an error page that is not JSON ends in the
			// catch and gives null.
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			Logs.d(tag, e);
			return null;
		} finally {
			// Runs after success and failure alike, releasing the connections of this call's own
			// client.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
