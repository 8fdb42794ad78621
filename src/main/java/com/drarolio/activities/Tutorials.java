/*
 * Builds an expandable menu whose headers and children are filled by UpdateUI.setUpExpList, then
 * turns a child tap into an action chosen by the child's tipo. The actions are a mail chooser, an
 * image viewer, a Play Store page, a link, an in-app web view, or an RSS feed parsed off the UI
 * thread. The RSS path blocks with a progress dialog while DOMParser reads the URL, then hands the
 * RSSFeed to RssList. Like RssList, the screen finishes on resume while
 * InfWhatsApplication.GO_HOME is set.
 */
package com.drarolio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.drarolio.adapters.ExpandableListAdapter;
import com.drarolio.application.InfWhatsApplication;
import com.drarolio.model.Menu;
import com.drarolio.model.MenuAtributos;
import com.drarolio.rssreader.parser.DOMParser;
import com.drarolio.rssreader.parser.RSSFeed;
import com.drarolio.utils.Logs;
import com.drarolio.utils.UpdateUI;
import com.drarolio.utils.Utils;
import com.whatsapp.update.ouchapps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tutorials extends Activity implements ExpandableListView.OnChildClickListener, View.OnClickListener {

	ExpandableListAdapter adapter;
	ExpandableListView expListView;
	List<Menu> listDataHeader;
	/**
	 * Children are keyed by each header's getName(). Header names must match the keys setUpExpList
	 * writes, and two headers with the same name share one child list.
	 */
	HashMap<String, List<MenuAtributos>> listDataChild;
	
	private AdView mAdView;

	String tag = "Tutorials";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		getWidgetsReference();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();
		if(InfWhatsApplication.GO_HOME){
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		mAdView.pause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
	}

	public void getWidgetsReference() {

		((TextView) findViewById(R.id.txt_view_view_title)).setText(R.string.tutorials);
		findViewById(R.id.btn_refresh).setVisibility(View.GONE);
		findViewById(R.id.imageView_back).setOnClickListener(this);
		findViewById(R.id.btn_download).setOnClickListener(this);
		findViewById(R.id.imageView_icon).setOnClickListener(this);

		UpdateUI.UpdateStatus(Tutorials.this);

		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());

		// get the listview
		expListView = (ExpandableListView) findViewById(R.id.expandableListViewMenu);

		listDataHeader = new ArrayList<Menu>();
		listDataChild = new HashMap<String, List<MenuAtributos>>();

		// Both collections are filled before the adapter is built around them.
		UpdateUI.setUpExpList(Tutorials.this, listDataHeader, listDataChild);

		adapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
		expListView.setAdapter(adapter);
		expListView.setOnChildClickListener(this);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		MenuAtributos atr = listDataChild.get(listDataHeader.get(groupPosition).getName()).get(childPosition);

		if (atr != null) {
			try {
				process(atr.getTipo(), atr.getValor(), atr.getFile(), atr.getName());
			} catch (Exception e) {
				// Any exception from process, including one from a null tipo, is logged, and the
				// tap is still reported as unhandled.
				Logs.d(tag, e);
			}
		}

		return false;
	}

	public void process(String tipo, String valor, String file, String name) {
		// tipo is matched ignoring case. A value matching none of the branches does nothing.
		if (tipo.equalsIgnoreCase("EMAIL")) {
			// valor is used as the mailto address. NEW_TASK lets the chooser start its own task.
			Intent intent = Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", valor, null)), "E-mail");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			
		} else if (tipo.equalsIgnoreCase("IMAGEN")) {
			Intent t = new Intent(Tutorials.this, ImageViewer.class);
			t.putExtra("xml", file);
			startActivity(t);
			
		} else if (tipo.equalsIgnoreCase("REDIRECCIONAR")) {
			launchGooglePlay(valor);
			
		} else if (tipo.equalsIgnoreCase("VIDEO")) {
			// The suffix is appended as is, so valor must already carry a query string. For
			// example, "...watch?v=abc" becomes "...watch?v=abc&feature=youtu.be".
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(valor + "&feature=youtu.be")));
			
		} else if (tipo.equalsIgnoreCase("CONTENIDO")) {
			Intent t = new Intent(Tutorials.this, MyWebView.class);
			t.putExtra("content", valor);
			t.putExtra("name", name);
			startActivity(t);
			
		} else if (tipo.equalsIgnoreCase("RSS")) {
			// Without a connection, the parse is never started and only a toast is shown.
			if(InfWhatsApplication.thereIsConnection(this)){
				// Run the async task
				new AsyncLoadXMLFeed().execute(new String [] { valor });
			}else{
				Toast.makeText(Tutorials.this, R.string.no_connection, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void launchGooglePlay(String valor){
    	try {
			// The package id is the text after the last "=". For example,
			// "...details?id=com.example.app" gives "com.example.app". With no "=", lastIndexOf
			// returns -1, the +1 makes it 0, and the whole string is used.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + valor.substring(valor.lastIndexOf("=") + 1))));
		} catch (ActivityNotFoundException anfe) {
			// Reached when nothing on the device handles the market scheme; the same id then goes
			// to the web store page.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + valor.substring(valor.lastIndexOf("=") + 1))));
		}
    }
	
	public void openBrowser(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			// Failures, such as no app handling the URL, are only logged.
			Logs.d(tag, e);
		}

	}
	
	private class AsyncLoadXMLFeed extends AsyncTask<String, Void, Void> {
		
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		ProgressDialog dialog;
		RSSFeed feed;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Tutorials.this);
			dialog.setMessage(Tutorials.this.getResources().getString(R.string.loading));
			// Not cancelable, so the user waits until the parse ends.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			DOMParser myParser = new DOMParser();
			// Runs on a background thread. params[0] is the valor of the tapped child, passed to
			// DOMParser as the feed URL.
			feed = myParser.parseXml(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				// The dismiss is guarded and logged because the dialog's window may already be
				// gone by the time the parse ends.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}catch(Exception e){
				Logs.d(tag, e);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("feed", feed);
			
			Intent intent = new Intent(Tutorials.this, RssList.class);
			// REORDER_TO_FRONT brings an existing RssList forward rather than stacking another
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.btn_download:
			Utils.downloadVersion(Tutorials.this);
			break;
		case R.id.imageView_icon:
			// Starts the unwind that RssList and Tutorials act on in onResume, and that Main
			// clears.
			InfWhatsApplication.GO_HOME = true;
			finish();
			break;

		}
	}
}
