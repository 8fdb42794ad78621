/*
 * Shows the splash layout for 2000 ms, then starts Main and finishes so the splash does not stay
 * on the back stack.
 */
package com.drarolio.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.whatsapp.update.ouchapps.R;

public class Splash extends Activity {
	
	private Handler mHandler = new Handler();
	
	SharedPreferences prefs;
	Intent mainActivityIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_splash);
	    mainActivityIntent = new Intent(this, Main.class);
	    
	    // Any pending start is dropped before scheduling, so exactly one start is queued per
	    // onCreate.
	    mHandler.removeCallbacks(mStartMainTask);
	    mHandler.postDelayed(mStartMainTask, 2000);
	}

	@Override
	protected void onDestroy() {
		// Leaving before the 2000 ms pass starts nothing.
		mHandler.removeCallbacks(mStartMainTask);
		super.onDestroy();
	}
	
	private Runnable mStartMainTask = new Runnable() {
		@Override
		public void run() {
			// Runs on the main thread through the Handler created with the activity.
			startActivity(mainActivityIntent);
			finish();
		}
	};
}
