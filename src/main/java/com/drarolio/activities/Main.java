/*
 * Runs the home screen. onCreate wires the click handlers, loads a banner ad and an interstitial,
 * and asks UpdateUI for the two remote versions with true. It then registers a local receiver that
 * redraws those parts with false when a FindUpdateService.FIND_UPDATE_RESULT broadcast arrives.
 * The refresh button shows progress bars and sends a broadcast, and onResume recomputes the
 * installed version and status each time the screen returns. The menu button fetches JSON through
 * AsyncGetJson, and onAsyncTaskFinished stores it and opens Tutorials.
 */
package com.drarolio.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drarolio.application.InfWhatsApplication;
import com.drarolio.asynctasks.AsyncGetJson;
import com.drarolio.interfaces.OnAsyncTaskFinished;
import com.drarolio.preferences.Preferences;
import com.drarolio.service.FindUpdateService;
import com.drarolio.utils.HandleSharePref;
import com.drarolio.utils.Logs;
import com.drarolio.utils.UpdateUI;
import com.drarolio.utils.Utils;
import com.whatsapp.update.ouchapps.R;

import k.gcm.lib.ServerUtilities;

import org.codechimp.apprater.AppRater;
import org.json.JSONObject;

public class Main extends Activity implements View.OnClickListener, OnAsyncTaskFinished {

	private AdView mAdView;
	/**
	 * Created and loaded in getWidgetsReference. onBackPressed reads it, so onCreate must have set
	 * it up before any back press.
	 */
	private InterstitialAd interstitialAds;
	/**
	 * Assigned in init and unregistered in onDestroy, so the same instance has to reach both
	 * calls.
	 */
	BroadcastReceiver receiver;
	
	/**
	 * Id of the only options item, matched in onOptionsItemSelected.
	 */
	public static final int PREFERENCES = Menu.FIRST;
	String tag = "Main";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Views and ads are set up before init, whose receiver updates those same views through
		// UpdateUI.
		getWidgetsReference();
		
		init();
		
		AppRater.app_launched(this);
	}
	
	@Override
	public void onBackPressed() {
		// While the interstitial is still loading, back behaves normally. Once it has loaded, the
		// ad is shown instead, and its onAdClosed listener finishes the activity, so one back
		// press ends the screen in both cases.
		if (interstitialAds.isLoaded()) {
			interstitialAds.show();
		} else {
			super.onBackPressed();
		}
	}
	
	public void init(){
		
		// The first-launch flag is cleared right after use, so the progress bars and the alarm
		// start only on the very first launch.
		if(HandleSharePref.getFirstTimeLaunched(Main.this)){
			UpdateUI.showProgressBars(Main.this, true);
			Utils.startAlarm(Main.this);
			HandleSharePref.saveFirstTimeLaunched(this, false);
		}
				
		// Runs on every onCreate, not only on the first launch.
		ServerUtilities.registerWithGCM(getApplicationContext());
		
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				Bundle bundle = intent.getExtras();
				// Only the exact value WHATS_APP_GOOGLE_PLAY_VERS refreshes the Google Play
				// version. Any other "extra" takes the else branch, which refreshes the other
				// remote version, recomputes and redraws the status, and hides the progress bars.
				if(bundle.getString("extra").equals("WHATS_APP_GOOGLE_PLAY_VERS")){
					UpdateUI.UpdateGooglePlayWhatsAppVers(Main.this, false);
					Logs.d(tag, "SERVICE FINISHED, UI GOOGLE PLAY UPDATED");
				}else{
					UpdateUI.DraroLioComWhatsAppVers(Main.this, false);
					Utils.updateStatus(Main.this);
					UpdateUI.UpdateStatus(Main.this);
					UpdateUI.showProgressBars(Main.this, false);
					Logs.d(tag, "SERVICE FINISHED, UI WhatsApp UPDATED");
				}
			}
		};
		// LocalBroadcastManager delivers only within this process. The matching unregister is in
		// onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(FindUpdateService.FIND_UPDATE_RESULT));

	}
	
	public void getWidgetsReference(){
		
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		findViewById(R.id.btn_menu).setOnClickListener(this);
		findViewById(R.id.btn_download).setOnClickListener(this);
		findViewById(R.id.imageView_local_installed).setOnClickListener(this);
		findViewById(R.id.imageView_google_play).setOnClickListener(this);
		findViewById(R.id.imageView_whatsapp).setOnClickListener(this);

		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
		// Create the interstitial.
		interstitialAds = new InterstitialAd(this);
		// The interstitial unit id comes from resources, while the banner gets its id from the
		// layout.
		interstitialAds.setAdUnitId(getResources().getString(
				R.string.interstitialAd));
		// Load the interstitial ad.
		interstitialAds.loadAd(new AdRequest.Builder().build());
		// Set the AdListener on the interstitial.
		interstitialAds.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// The interstitial stood in for a back press, so closing it finishes the activity.
				finish();
			}
		});
		
		// Called with true here. The receiver calls the same two methods with false once results
		// arrive.
		UpdateUI.UpdateGooglePlayWhatsAppVers(Main.this, true);
		UpdateUI.DraroLioComWhatsAppVers(Main.this, true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();
		// Clears the flag that RssList and Tutorials set to unwind back here. Without this, those
		// screens would finish themselves on their next resume.
		InfWhatsApplication.GO_HOME = false;
		// Repeated on every resume, so a version change made while the app was in the background
		// shows up when the user returns.
		Utils.getWhatsAppVersionName(Main.this);
		UpdateUI.UpdateInstWhatsAppVers(this);
		Utils.updateStatus(this);
		UpdateUI.UpdateStatus(this);
	}
	
	@Override
	protected void onPause() {
		// The ad is paused before super.onPause, mirroring the resume order.
		mAdView.pause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		mAdView.destroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			if(InfWhatsApplication.thereIsConnection(Main.this)){
				// Main.this is passed in, and onAsyncTaskFinished below stores any JSON result and
				// opens Tutorials.
				AsyncGetJson get = new AsyncGetJson(Main.this, getResources().getString(R.string.app_url), R.string.loading, 1, 0);
				get.execute();	
			}else{
				// The flag is saved false only after a successful fetch. Offline, Tutorials still
				// opens if the menu was loaded before, and only a menu never loaded gives the
				// no_connection toast.
				if(!HandleSharePref.getFirstTimeMenuLoaded(Main.this)){
					startActivity(new Intent(Main.this, Tutorials.class));
				}else{
					Toast.makeText(Main.this, R.string.no_connection, Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.btn_download:
			Utils.downloadVersion(Main.this);
			break;
		case R.id.btn_refresh:
			if(InfWhatsApplication.thereIsConnection(Main.this)){
				UpdateUI.showProgressBars(Main.this, true);
				// The progress bars stay visible until the local receiver above takes its else
				// branch.
				Intent intent = new Intent("com.kiwiio.receiver.MyStartServiceReceiver");
				sendBroadcast(intent);
			} else {
				Toast.makeText(Main.this, R.string.no_connection, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.imageView_local_installed:
			// showInfo gets 1, 2 or 3 according to which of the three version icons was tapped.
			UpdateUI.showInfo(Main.this, 1);
			break;
		case R.id.imageView_google_play:
			UpdateUI.showInfo(Main.this, 2);
			break;
		case R.id.imageView_whatsapp:
			UpdateUI.showInfo(Main.this, 3);
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, PREFERENCES, Menu.NONE, R.string.preferences);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case PREFERENCES:
				startActivity(new Intent(Main.this, Preferences.class));
				
				break;

			default:
				break;
		}
		return false;
	}
	
	@Override
	public void onAsyncTaskFinished(JSONObject json, int as, int when) {
		if (json != null) {
			// Saving the JSON and clearing the first-menu flag lets later offline menu taps open
			// Tutorials directly. The as and when arguments are not read.
			HandleSharePref.saveJson(this, json);
			HandleSharePref.saveFirstTimeMenuLoaded(this, false);
			startActivity(new Intent(Main.this, Tutorials.class));
		} else {
			Toast.makeText(this, R.string.error_loadind_data, Toast.LENGTH_LONG).show();
		}
	}
}
