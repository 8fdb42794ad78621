/*
 * Fetches JSON from a URL on a background thread through HttpHelper.loadJSON. It hands the result,
 * requestId and from back to the Context, which must implement OnAsyncTaskFinished or the
 * constructor throws a ClassCastException. While the task runs, a non-cancelable progress dialog
 * shows the given string resource, unless stringId is -1.
 */
package com.drarolio.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.drarolio.interfaces.OnAsyncTaskFinished;
import com.drarolio.utils.HttpHelper;

import org.json.JSONObject;

public class AsyncGetJson extends AsyncTask<Void, Void, JSONObject> {
	String tag = "AsyncGet";
	Context context;
	String url;
	OnAsyncTaskFinished listener;
	ProgressDialog dialog;
	int stringId;
	int requestId;
	int from;

	public AsyncGetJson(Context c, String url, int stringId, int requestId, int from) {
		this.url = url;
		this.from = from;
		this.context = c;
		this.stringId = stringId;
		this.requestId=requestId;
		dialog = new ProgressDialog(c);
		listener = (OnAsyncTaskFinished) c;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (stringId != -1) {
			dialog.setMessage(context.getResources().getString(stringId));
			dialog.setCancelable(false);
			dialog.show();
		}

	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		return HttpHelper.loadJSON(context, url);
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		super.onPostExecute(json);
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		listener.onAsyncTaskFinished(json, requestId, from);
		// Dropping the listener and dialog releases the references to the Context once the single
		// callback has been made.
		listener = null;
		dialog = null;
	}
}
