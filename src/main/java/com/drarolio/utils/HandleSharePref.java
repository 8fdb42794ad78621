package com.drarolio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers over SharedPreferences. Version and status values live in the default
 * preferences, and the menu configuration lives in four named files. The key strings must match
 * between each save/get pair. Renaming a key orphans data already stored under the old one. Every
 * save uses commit, which writes synchronously before returning.
 */
public class HandleSharePref {

	public final static String tag = "HandleSharePref"; // Tag do LOG
	
	public static void  saveDateLastUpdate(Context ctx, String val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("DATE_LAST_UPDATE", val);
		edit.commit();
	}
	
	
	public static String getDateLastUpdate(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getString("DATE_LAST_UPDATE", "");
	}
	
	public static void  saveWhatsAppLocalUpdatedDate(Context ctx, long val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("WHATS_APP_LOCAL_UPDATE_DATE", val);
		edit.commit();
	}
	
	public static void saveWhatsAppLocalVersion(Context ctx, String val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("WHATS_APP_LOCAL_VERS", val);
		edit.commit();
	}

	public static void saveWhatsAppGooglePlayVersion(Context ctx, String val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("WHATS_APP_GOOGLE_PLAY_VERS", val);
		edit.commit();
	}
	
	public static void saveWhatsAppGooglePlayWhatsNew(Context ctx, String val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("GOOGLE_PLAY_WHATS_NEW", val);
		edit.commit();
	}

	public static void saveWhatsAppGooglePlayUpdatedDate(Context ctx, String val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("WHATS_APP_GOOGLE_PLAY_UPDATE_DATE", val);
		edit.commit();
	}

	public static void saveWhatsAppWhatsAppComVersion(Context ctx, String val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("WHATS_APP_WHATS_APP_COM_VERSION", val);
		edit.commit();
	}

	public static void saveLatestVersionAvailable(Context ctx, String val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("LATEST_VERSION", val);
		edit.commit();
	}
	
	public static void saveGooglePlayIsLatest(Context ctx, boolean val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("GOOGLE_PLAY_IS_LATEST", val);
		edit.commit();
	}
	
	public static void saveWhatsAppLastCheck(Context ctx, long val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("WHATS_APP_LAST_CHECK", val);
		edit.commit();
	}
	
	public static void saveLocalVsGooglePlay(Context ctx, boolean val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("LOCAL_VS_GOOGLE_PLAY", val);
		edit.commit();
	}

	public static void saveFirstTimeLaunched(Context ctx, boolean val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("FIRST_TIME_LAUNCHED", val);
		edit.commit();
	}

	/**
	 * Defaults to true, so a fresh install counts as a first launch until false is saved.
	 */
	static public boolean getFirstTimeLaunched(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean("FIRST_TIME_LAUNCHED", true);
	}
	public static void saveFirstTimeMenuLoaded(Context ctx, boolean val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("FIRST_TIME_MENU_LOADED", val);
		edit.commit();
	}

	static public boolean getFirstTimeMenuLoaded(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean("FIRST_TIME_MENU_LOADED", true);
	}
	
	
	static public boolean getLocalVsGooglePlay(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean("LOCAL_VS_GOOGLE_PLAY", false);
	}
	
	static public boolean getGooglePlayIsLatest(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean("GOOGLE_PLAY_IS_LATEST", false);
	}

	static public boolean getLocalVsWhatsApp(Context ctx){
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean("LOCAL_VS_WHATS_APP_COM", false);
	}
	
	public static void saveLocalVsWhatsAppCom(Context ctx, boolean val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("LOCAL_VS_WHATS_APP_COM", val);
		edit.commit();
	}
	
	public static long getWhatsAppLastCheck(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// 0 means no check has ever been stored.
		return prefs.getLong("WHATS_APP_LAST_CHECK", 0);
	}
	
	public static String getWhatsAppLocalVersion(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// "-1" means nothing has been saved yet. The other version getters use the same default.
		return prefs.getString("WHATS_APP_LOCAL_VERS", "-1");
	}

	public static String getLatestVersionAvailable(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getString("LATEST_VERSION", "");
	}

	public static long getWhatsAppLocalUpdatedDate(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getLong("WHATS_APP_LOCAL_UPDATE_DATE", 0);
	}
	
	public static String getWhatsAppGooglePlayVersion(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getString("WHATS_APP_GOOGLE_PLAY_VERS", "-1");
	}
	
	public static String getWhatsAppGooglePlayUpdatedDate(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getString("WHATS_APP_GOOGLE_PLAY_UPDATE_DATE", "");
	}

	public static String getWhatsAppWhatsAppComVersion(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getString("WHATS_APP_WHATS_APP_COM_VERSION", "-1");
	}
	public static String getGooglePlayWhatsNew(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getString("GOOGLE_PLAY_WHATS_NEW", "");
	}
	/***********************Config***************************/

	/**
	 * Salva no Prefs os IDs dos Menus
	 * 
	 * @param jsonIDs JSONArray
	 */
	public static void saveMenuIdsArray(Context ctx, JSONArray jsonIDs) {
		SharedPreferences prefs = ctx.getSharedPreferences("MENU_IDS", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// Replaces the whole list. Earlier IDs are not merged in.
		edit.putString("MENU_IDS", jsonIDs.toString());
		edit.commit();
	}
	
	/**
	 * Salva no Prefs o objeto JSON de um menu
	 * 
	 * @param 	ctx 		Application context
	 * @param 	menuID 		Menu ID
	 * @param 	jsonMenuData JSONObject com dados do menu (nome, cor, etc...)
	 */
	public static void saveMenuData(Context ctx, String menuID, JSONObject jsonMenuData) {
		SharedPreferences menuData = ctx.getSharedPreferences("MENU_DATA",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = menuData.edit();
		// One entry per menu ID. Nothing in this class removes entries, so data for menus that
		// later disappear stays in the file.
		edit.putString(menuID, jsonMenuData.toString());
		edit.commit(); 
	}
	
	/**
	 * Salva em Prefs, para cada menu, o JSONArray com os IDs dos atributos (elementos/items/artigos) do menu
	 * 
	 * @param ctx 		Application context
	 * @param menuID 	Menu ID
	 * @param attribIDsArray JSONArray para ser salvo como String
	 */
	public static void saveMenuAttrIDsArray(Context ctx, String menuID, JSONArray attribIDsArray) {
		SharedPreferences prefs = ctx.getSharedPreferences("MENU_ATTR_IDS", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(menuID, attribIDsArray.toString());
		edit.commit();
	}
	
	
	/**
	 * Salva os atributos em Prefs
	 * 
	 * @param ctx 		Application context
	 * @param attrID 	ID do atributo
	 * @param jsonAttrData JSONObject com os dados do atributo
	 */
	public static void saveAttrData(Context ctx, String attrID, JSONObject jsonAttrData) {
		SharedPreferences prefs = ctx.getSharedPreferences("ATTR_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(attrID, jsonAttrData.toString());
		edit.commit();
	}
	

	/**
	 * Pega o JSONArray salvo no Prefs com os IDs dos menus
	 * 
	 * @param ctx Application context
	 * @return JSONArray
	 */
	public static JSONArray getMenuIdsArray(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("MENU_IDS", Context.MODE_PRIVATE);
		JSONArray jsonArray = null;
		try {
			// Returns null when nothing is stored or the stored text does not parse as an array,
			// and callers must handle that.
			jsonArray = new JSONArray(prefs.getString("MENU_IDS", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonArray;

	}

	/**
	 * Le as informações de um menu específico de acordo com o ID do mesmo
	 * 
	 * @param 	ctx 		Application context
	 * @param 	menuID 		ID do menu
	 */
	static public JSONObject getMenuData(Context ctx, String menuID) {
		SharedPreferences prefs = ctx.getSharedPreferences("MENU_DATA", Context.MODE_PRIVATE);
		JSONObject jsonObjectMenu = null;
		try {
			jsonObjectMenu = new JSONObject(prefs.getString(menuID, null));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObjectMenu;

	}

	/**
	 * Le as informações de um artigo específico de acordo com o ID do mesmo
	 * 
	 * @param 	ctx 		Application context
	 * @param 	attrID 		ID do atributo (artigo)
	 */
	public static JSONObject getAttrData(Context ctx, String attrID) {
		SharedPreferences prefs = ctx.getSharedPreferences("ATTR_DATA", Context.MODE_PRIVATE);
		JSONObject jsonObjectAttr = null;
		try {
			jsonObjectAttr = new JSONObject(prefs.getString(attrID, null));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObjectAttr;
	}

	/**
	 * Le o array de IDs dos atributos (artigos) de um menu específico de acordo com o ID do mesmo
	 * 
	 * @param 	ctx 		Application context
	 * @param 	menuID ID do menu
	 */
	static public JSONArray getMenuAttrIDsArray(Context ctx, String menuID) {
		
		JSONArray jsonArrayIDsArticles = null;
		SharedPreferences prefs = ctx.getSharedPreferences("MENU_ATTR_IDS", Context.MODE_PRIVATE);
		try {
			// A missing key yields an empty array so saveJson can append to it. A stored array is
			// returned as parsed, so IDs accumulate across saves.
			if(prefs.getString(menuID, null) == null){
				 jsonArrayIDsArticles = new JSONArray();
			}else
				jsonArrayIDsArticles = new JSONArray(prefs.getString(menuID, ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArrayIDsArticles;
	}
	
	/**
	 * Salva um JSONObject com informação sobre menus e seus atributos
	 */
	public static void saveJson(Context ctx, JSONObject json) {
		try {
			JSONArray menus = json.getJSONArray("menus");
			JSONArray menuIDs = new JSONArray();
			JSONArray attrIDs;
			String idAtr, menuID = "";
			JSONArray atributos;
			// loop array
			for (int i = 0; i < menus.length(); i++) {
				JSONObject menu = menus.getJSONObject(i);
				// Pull items from menu

				try {
					// Pega o ID do menu e salva em um JSONArray - menuIDs
					menuID = menu.getString("id");
					menuIDs.put(menuID);

					// salva os dados do menu em Prefs
					saveMenuData(ctx, menuID, menu);

				} catch (JSONException e) {
					Logs.d(tag, e);
				}

				try {
					atributos = menu.getJSONArray("atributos");
					 // The list starts from the stored one so IDs from earlier saves persist.
					 // isInArray keeps duplicates out, at a cost of one linear scan per attribute.
					 attrIDs = getMenuAttrIDsArray(ctx, menuID);

					// loop array de atributos (artigos) para
					// cada menu
					for (int j = 0; j < atributos.length(); j++) {
						JSONObject atributo = atributos.getJSONObject(j);
						try {
							// Pega o ID do atributo
							idAtr = atributo.getString("id");
							
							// verifica se o atributo já não está no array de IDs
							if(!isInArray(attrIDs, idAtr))
								attrIDs.put(idAtr);

							// Attribute data is rewritten even when its ID was already listed, so
							// the latest values win.
							saveAttrData(ctx, idAtr, atributo); // salva informações dos
															// atributos em prefs

						} catch (JSONException e) {
							Logs.d(tag, e);
						}

					}
					
					/**
					 * Salva o array de IDs dos atributos em cada menu
					 */
					saveMenuAttrIDsArray(ctx, menuID, attrIDs);
				} catch (Exception e) {
					Logs.d(tag, e);
				}

			}
			// salva o array com todos os IDs dos menus
			saveMenuIdsArray(ctx, menuIDs);
		} catch (Exception e) {
			Logs.d(tag, e);
		}
	}
	
	/**
	 * Exact, case-sensitive match. An entry whose getString throws is skipped rather than ending
	 * the scan.
	 */
	static boolean isInArray(JSONArray ids, String id) {
		for (int i = 0; i < ids.length(); i++) {
			try {
				if (ids.getString(i).equals(id))
					return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
