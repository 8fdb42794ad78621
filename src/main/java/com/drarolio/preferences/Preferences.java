/*
 * Settings screen built from an XML resource. While it exists it listens to the default shared
 * preferences and arms the update alarm again whenever the interval key changes.
 */
package com.drarolio.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.drarolio.utils.Utils;
import com.whatsapp.update.ouchapps.R;

/**
 * The update-check interval. A new interval arms the alarm again with it.
 */
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String UPDATE_INTERVAL = "update_interval";
	/** Six hours, in ms; the same default as res/xml/preferences.xml. */
	public static final String DEFAULT_INTERVAL = "21600000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Registered here and removed in onDestroy, so a destroyed screen stops reacting to
		// changes.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (UPDATE_INTERVAL.equals(key)) {
			// startAlarm reads the stored value itself, and this listener runs after the new value
			// has been saved.
			Utils.startAlarm(this);
		}
	}
}
