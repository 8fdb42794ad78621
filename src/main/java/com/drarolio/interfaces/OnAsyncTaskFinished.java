/*
 * Callback that AsyncGetJson casts its Context to and calls once with the fetched JSON.
 */
package com.drarolio.interfaces;

import org.json.JSONObject;

public interface OnAsyncTaskFinished {
	public void onAsyncTaskFinished(JSONObject result, int requestId, int from);
}
