/*
 * Defines string key constants, each with a value identical to its field name. They cover menu
 * data and ids, update dates, version strings, local-versus-source comparisons, and first-launch
 * and latest-version flags. Keys match by exact text, so changing a value rather than a field name
 * leaves anything saved under the old text unreachable through the new key.
 */
package com.drarolio.constants;

public class SHARED_PREF_IDS {
	public final static String MENU_DATA = "MENU_DATA";
	public final static String ATTR_DATA = "ATTR_DATA";
	public final static String MENU_IDS = "MENU_IDS";
	public final static String MENU_ATTR_IDS = "MENU_ATTR_IDS";
	public final static String DATE_LAST_UPDATE = "DATE_LAST_UPDATE";
	public final static String FIRST_TIME_MENU_LOADED = "FIRST_TIME_MENU_LOADED";
	public final static String GOOGLE_PLAY_WHATS_NEW = "GOOGLE_PLAY_WHATS_NEW";
	public final static String WHATS_APP_GOOGLE_PLAY_VERS = "WHATS_APP_GOOGLE_PLAY_VERS";
	public final static String WHATS_APP_WHATS_APP_COM_VERSION = "WHATS_APP_WHATS_APP_COM_VERSION";
	public final static String WHATS_APP_LAST_CHECK = "WHATS_APP_LAST_CHECK";
	public final static String WHATS_APP_GOOGLE_PLAY_UPDATE_DATE = "WHATS_APP_GOOGLE_PLAY_UPDATE_DATE";
	public final static String WHATS_APP_LOCAL_UPDATE_DATE = "WHATS_APP_LOCAL_UPDATE_DATE";
	public final static String WHATS_APP_LOCAL_VERS = "WHATS_APP_LOCAL_VERS";
	public final static String LOCAL_VS_GOOGLE_PLAY = "LOCAL_VS_GOOGLE_PLAY";
	public final static String LOCAL_VS_WHATS_APP_COM = "LOCAL_VS_WHATS_APP_COM";
	public final static String FIRST_TIME_LAUNCHED = "FIRST_TIME_LAUNCHED";
	public final static String LATEST_VERSION = "LATEST_VERSION";
	public final static String GOOGLE_PLAY_IS_LATEST = "GOOGLE_PLAY_IS_LATEST";
	
}
