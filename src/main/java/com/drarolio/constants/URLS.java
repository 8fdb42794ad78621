package com.drarolio.constants;

public class URLS {
	public final static String RSS_READ= "http://www.aweber.com/blog/feed/";
	public final static String WHATS_APP_DOWNLOAD_LINK = "http://www.whatsapp.com/android/current/WhatsApp.apk";
	/**
	 * Not a URL: this is the app's package name, kept beside the links.
	 */
	public final static String WHATS_APP_PACKAGE = "com.whatsapp";
	public final static String REGISTER_GCM_CLIENT = "http://push-server.example/devices/register";
	/**
	 * The pages that FindUpdateService reads; not final, so that a run can point them elsewhere.
	 * The page language is appended to GOOGLE_PLAY_PAGE.
	 */
	public static String GOOGLE_PLAY_PAGE = "https://play.google.com/store/apps/details?id=com.whatsapp&hl=";
	public static String WHATS_APP_COM_PAGE = "http://www.whatsapp.com/android/";

	

}
