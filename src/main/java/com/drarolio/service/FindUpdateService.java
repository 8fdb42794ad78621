/*
 * Checks for a newer app version in the background and reports it. Each start runs an AsyncTask
 * that reads the installed version, scrapes a Google Play page and then a WhatsApp.com page with
 * Jsoup, and stores what it finds through HandleSharePref. Back on the main thread it records the
 * check time, lets Utils work out the latest version, shows a notification when Utils reports an
 * update, broadcasts a result and stops itself. Results go out as local broadcasts sent by
 * sendResult, and bound clients can reach the instance through MyBinder.
 */
package com.drarolio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.drarolio.activities.Main;
import com.drarolio.constants.URLS;
import com.drarolio.utils.HandleSharePref;
import com.drarolio.utils.Logs;
import com.drarolio.utils.Utils;
import com.whatsapp.update.ouchapps.R;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FindUpdateService extends Service {

  /**
   * Action of every local broadcast this service sends; the "extra" string tells receivers which
   * step finished.
   */
  public static final String FIND_UPDATE_RESULT = "com.whatsapp.update.service.REQUEST_PROCESSED";
    final String tag = "FindUpdateService";
	LocalBroadcastManager broadcaster;

	@Override
	public void onCreate() {
		super.onCreate();
		// sendResult uses this, so it must exist before any broadcast; the system calls onCreate
		// before onStartCommand.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Network scraping must stay off the main thread; the Google Play scrape runs before the
		// WhatsApp.com scrape, each with a 30-second Jsoup timeout.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				Logs.d(tag, "doInBackground...");
				Utils.getWhatsAppVersionName(FindUpdateService.this);
				googlePlayVersion();
				whatsAppComVersion();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Logs.d(tag, "onPostExecute");
				// Runs even when both scrapes failed, because each scrape catches its own
				// exceptions.
				HandleSharePref.saveWhatsAppLastCheck(FindUpdateService.this,
						System.currentTimeMillis());
				Utils.latestVersion(FindUpdateService.this);
				if(Utils.updateStatus(FindUpdateService.this)){
					showNotification("");
				}
				sendResult("WHATS_APP_WHATS_APP_COM_VERSION");
				// stopSelf(startId) stops the service only if no newer start request has arrived
				// since this one.
				stopSelf(startId);
			}
		}.execute();

		// The system does not restart the service if it is killed mid-check.
		return START_NOT_STICKY;
	}

	public void showNotification(String source) {
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		// Set the ticker text
		String MyText = this.getResources().getString(R.string.app_name);
		// A fixed id makes each new notification replace the previous one.
		int NOTIFICATION_ID = 1;
		// Construct a Notification
		Notification mNotification = new Notification(R.drawable.app_icon,
				MyText, System.currentTimeMillis());

		// Set the Notification Title
		String MyNotificationTitle = this.getResources().getString(
				R.string.new_update);
		// Set the Notification Text
		String MyNotificationText = this.getResources().getString(
				R.string.update_whatsapp);

		
		String version = HandleSharePref
				.getLatestVersionAvailable(this);
		String sourceLabel = "WhatsApp.com";
		// The label stays "WhatsApp.com" unless the stored flag says Google Play holds the latest
		// version.
		if (HandleSharePref
				.getGooglePlayIsLatest(this)) {
			sourceLabel = "Google Play";
		}
		Intent MyIntent = new Intent(this, Main.class);
		MyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent StartIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, MyIntent, 0);

		// The update text resource is used as a format string with the stored latest version, and
		// the source label is appended after it.
		mNotification.setLatestEventInfo(getApplicationContext(),
				MyNotificationTitle, String.format(MyNotificationText, version) + " " + sourceLabel, StartIntent); 
		// Tapping the notification also dismisses it.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(NOTIFICATION_ID, mNotification);
	}
	
	public String whatsAppComVersion(){
		String version = "";
		try {
			// Select Your Url
			Document doc = Jsoup.connect(URLS.WHATS_APP_COM_PAGE)
					.timeout(30000).get();
			String root = "p[class=version]";
			Elements elem = doc.select(root); // get p with class "version"
			// If no element matches, first() returns null, the call throws, and the catch returns
			// "" without saving, so the previously stored version remains.
			version = elem.first().ownText(); // get the p text
			Logs.d(tag, version);
			HandleSharePref.saveWhatsAppWhatsAppComVersion(this,version);
		} catch (Exception e) {
			Logs.d(tag, Log.getStackTraceString(e));
			version = "";
		}
		return version;
	}
	
	
	
	public String googlePlayVersion(){
		String version = "";
		try{
			// The language resource is appended to the page URL so the page matches the app's
			// locale.
			String hl = this.getResources().getString(R.string.language);
			// Select Your Url
			Document doc = Jsoup
					.connect(URLS.GOOGLE_PLAY_PAGE + hl)
					.timeout(30000).get();

			String root = "div[itemprop=softwareVersion]";
			Elements elem = doc.select(root); // get div with attribute name
			version = elem.first().ownText(); // get the div text
			
			root = "div[itemprop=datePublished]";
			elem = doc.select(root); // get div with attribute name
			String date = elem.first().ownText(); // get the div text
			
			// Each recent-change div's text becomes one string in a JSON array, e.g. ["Bug
			// fixes","Faster startup"].
			root = "div[class=recent-change]";
			 elem = doc.select(root); // get divs with class "recent-change"
			// collect the text of each div
			JSONArray json = new JSONArray();
			for (Element div : elem) {
				json.put(div.text());
			}
			
			Logs.d(tag, version);
			// These saves and the broadcast happen only when all three lookups above succeeded.
			HandleSharePref.saveWhatsAppGooglePlayWhatsNew(this, json.toString());
			HandleSharePref.saveWhatsAppGooglePlayVersion(this, version);
			HandleSharePref.saveWhatsAppGooglePlayUpdatedDate(this, date);
			sendResult("WHATS_APP_GOOGLE_PLAY_VERS");
		}catch(Exception e){
			Logs.d(tag, Log.getStackTraceString(e));
			version = "";
		}
		return version;
		
	}

	private final IBinder mBinder = new MyBinder();

	public class MyBinder extends Binder {
		FindUpdateService getService() {
			return FindUpdateService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	public void sendResult(String message) {
	    Intent intent = new Intent(FIND_UPDATE_RESULT);
	    // A null message still sends the broadcast, just without the extra.
	    if(message != null)
	        intent.putExtra("extra", message);
	    broadcaster.sendBroadcast(intent);
	}
	
	
}
