/*
 * Static helpers that fill views of the calling Activity from values read through HandleSharePref.
 * Each casts ctx to Activity and looks views up by id, so ctx must be an Activity whose layout
 * holds those ids. Version labels show "-" when the stored version is "-1". UpdateStatus switches
 * status text, download button and banner from stored comparison flags, setUpExpList builds menu
 * headers and children from stored JSON, and showInfo opens a dialog whose content depends on id.
 */
package com.drarolio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drarolio.activities.Main;
import com.drarolio.model.Menu;
import com.drarolio.model.MenuAtributos;
import com.whatsapp.update.ouchapps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUI {

	static String tag = "UpdateUI";

	public static void UpdateInstWhatsAppVers(Context ctx) {

		String versName = HandleSharePref.getWhatsAppLocalVersion(ctx);
		TextView txtVersionName = (TextView) ((Activity) ctx)
				.findViewById(R.id.txt_view_version_local);
		TextView txtDate = (TextView) ((Activity) ctx)
				.findViewById(R.id.txt_view_date_local);

		// "-1" marks a version that was never stored.
		if (!versName.equals("-1")) {

			txtVersionName.setText(versName);
			// The stored value is used as epoch milliseconds and formatted in the default locale.
			Date d = new Date(HandleSharePref.getWhatsAppLocalUpdatedDate(ctx));
			txtDate.setText(d.toLocaleString());
		} else {
			txtVersionName.setText("-");
			txtDate.setText("-");
		}

	}

	public static void UpdateGooglePlayWhatsAppVers(Context ctx,
			boolean onCreate) {

		String versName = HandleSharePref.getWhatsAppGooglePlayVersion(ctx);
		TextView txtVersionName = (TextView) ((Activity) ctx)
				.findViewById(R.id.txt_view_google_play_version);
		TextView txtDate = (TextView) ((Activity) ctx)
				.findViewById(R.id.txt_view_date_google_play_version);

		if (!versName.equals("-1")) {
			txtVersionName.setText(versName);
			// Unlike the local date, this date is shown as stored text without conversion.
			txtDate.setText(HandleSharePref
					.getWhatsAppGooglePlayUpdatedDate(ctx));
		} else {
			txtVersionName.setText("-");
			txtDate.setText("-");
		}

	}

	public static void DraroLioComWhatsAppVers(Context ctx,
			boolean onCreate) {
		TextView txtVersionName = (TextView) ((Activity) ctx)
				.findViewById(R.id.txt_view_whatsapp_version);

		String versName = HandleSharePref.getWhatsAppWhatsAppComVersion(ctx);

		if (!versName.equals("-1")) {
			// Keep only the digits and dots of the version text
			String res = "";
			// Example: "v2.11.186 (beta)" becomes "2.11.186".
			for (int i = 0; i < versName.length(); i++) {
				char aux = versName.charAt(i);
				if (Character.isDigit(aux) || aux == '.') {
					res += aux;
				}
			}
			txtVersionName.setText(res);
		} else {
			txtVersionName.setText("-");
		}

	}

	public static void UpdateStatus(Context ctx) {
		TextView txtViewstatus = (TextView) ((Activity) ctx)
				.findViewById(R.id.txt_view_status);
		TextView txtViewlatestVersion = (TextView) ((Activity) ctx)
				.findViewById(R.id.txt_view_latest_version_available);

		// Without a recorded check, only the download button is hidden; status text and banner
		// stay as they were.
		if (HandleSharePref.getWhatsAppLastCheck(ctx) > 0) {

			// An update is reported if either comparison flag is true.
			if (HandleSharePref.getLocalVsGooglePlay(ctx)
					|| HandleSharePref.getLocalVsWhatsApp(ctx)) {
				txtViewstatus.setText(R.string.update_available);
				txtViewlatestVersion.setText(HandleSharePref
						.getLatestVersionAvailable(ctx));
				((Activity) ctx).findViewById(R.id.btn_download).setVisibility(
						View.VISIBLE);
				((Activity) ctx).findViewById(R.id.layoutUpdate)
						.setBackgroundResource(
								R.drawable.bottom_banner_background);
			} else {
				txtViewstatus.setText(R.string.you_are_up_to_date);
				((Activity) ctx).findViewById(R.id.btn_download).setVisibility(
						View.INVISIBLE);
				((Activity) ctx).findViewById(R.id.layoutUpdate)
						.setBackgroundResource(
								R.drawable.top_banner_background);
			}
		} else {
			((Activity) ctx).findViewById(R.id.btn_download).setVisibility(
					View.INVISIBLE);
		}
	}

	public static void showProgressBars(Context ctx, boolean show) {
		// A no-op for any other context, so callers outside Main change nothing.
		if (ctx instanceof Main) {
			if (show) {

				((Activity) ctx).findViewById(R.id.btn_refresh).setVisibility(
						View.INVISIBLE);
				((Activity) ctx).findViewById(R.id.progress_bar_check_versions)
						.setVisibility(View.VISIBLE);
			} else {
				((Activity) ctx).findViewById(R.id.btn_refresh).setVisibility(
						View.VISIBLE);
				((Activity) ctx).findViewById(R.id.progress_bar_check_versions)
						.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Appends to the caller's list and map without clearing them first.
	 */
	public static void setUpExpList(Context ctx, List<Menu> listDataHeader,
			HashMap<String, List<MenuAtributos>> listDataChild) {
		try {
			List<MenuAtributos> listMenuAtr = null;

			// Getting the menu array ids
			JSONArray menus = HandleSharePref.getMenuIdsArray(ctx);
			for (int j = 0; j < menus.length(); j++) {
				JSONObject menu = HandleSharePref.getMenuData(ctx,
						menus.getString(j));
				String id = "";
				String name = "";
				String imagen_file = "";
				String color = "";
				try {
					// A missing key throws, leaving it and the keys after it as "".
					id = menu.getString("id");
					name = menu.getString("name");
					imagen_file = menu.getString("imagen_file");
					color = menu.getString("color");

				} catch (JSONException e) {
					Logs.d(tag, e);
				}
				// A new list per menu, so each header owns its own children.
				listMenuAtr = new ArrayList<MenuAtributos>();
				try {
					// Getting the menu atr array ids for this menu
					JSONArray atributos = HandleSharePref.getMenuAttrIDsArray(
							ctx, id);

					for (int i = 0; i < atributos.length(); i++) {
						String idAtr = "";
						String nameAtr = "";
						String tipoAtr = "";
						String valorAtr = "";
						String fileAtr = "";
						JSONObject atributo = HandleSharePref.getAttrData(ctx,
								atributos.getString(i));

						// The empty catch means an attribute with a missing key is still added,
						// with that and the later fields left "".
						try {
							idAtr = atributo.getString("id");
							nameAtr = atributo.getString("name");
							tipoAtr = atributo.getString("tipo");
							valorAtr = atributo.getString("valor");
							fileAtr = atributo.getString("file");

						} catch (JSONException e) {
						}

						listMenuAtr.add(new MenuAtributos(idAtr, nameAtr,
								tipoAtr, valorAtr, fileAtr));

					}
					// Sorting menu atributos list
					Collections.sort(listMenuAtr);
					// Keyed by name, so a second menu with the same name replaces the first list
					// in the map, though both headers are added.
					listDataChild.put(name, listMenuAtr);
				} catch (Exception e) {
					// On failure the header is still added with whatever attributes were
					// collected, but the map gets no entry.
					Logs.d(tag, e);
				}

				// Adding menu info.
				listDataHeader.add(new Menu(id, name, imagen_file, color,
						listMenuAtr));

			}

		} catch (Exception e) {
			// A failure here ends the loop; headers added so far remain.
			Logs.d(tag, e);
		}
	}

	public static void showInfo(Context ctx, int id) {

		// Create custom dialog object
		final Dialog dialog = new Dialog(ctx);

		// Remove the dialog's title
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Inflate view and set it to be the content of the dialog
		dialog.setContentView(R.layout.dialog_info_versions);

		// Set the button used to cancel this dialog
		Button closeBtn = (Button) dialog.findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView textView = (TextView) dialog.findViewById(R.id.txt_view_info1);
		// id 1 shows installed details, id 2 a list of new features, and any other id the
		// last-check summary.
		if (id == 1) {
			((TextView) dialog.findViewById(R.id.txt_view_view_title))
					.setText(R.string.version_installed);

			// Indexes 0 and 1 are parsed as epoch milliseconds, 2 and 3 shown as text; a date that
			// fails to parse just omits its line.
			String[] data = Utils.getWhatsAppVersionData(ctx);
			String text = "";
			try {
				Date d = new Date(Long.parseLong(data[0]));
				text += "-"
						+ ctx.getResources()
								.getString(R.string.install_date) + " "
						+ d.toLocaleString() + "\n";
			} catch (Exception e) {

			}
			try {
				Date d = new Date(Long.parseLong(data[1]));
				text += "-"
						+ ctx.getResources().getString(
								R.string.last_update_date)
						+ " "
						+ d.toLocaleString() + "\n";
			} catch (Exception e) {
			}
			text += "-"
					+ ctx.getResources().getString(R.string.version_name)
					+ " " + data[2] + "\n";
			text += "-"
					+ ctx.getResources().getString(R.string.version_code)
					+ " " + data[3] + "\n";
			textView.setText(text);

		} else if (id == 2) {
			((TextView) dialog.findViewById(R.id.txt_view_view_title))
					.setText(R.string.version_google_play);
			try {

				// Each element becomes one " -" line. If parsing fails the text view is left
				// unchanged, but the dialog still shows.
				JSONArray json = new JSONArray(
						HandleSharePref.getGooglePlayWhatsNew(ctx));
				String text = ctx.getResources().getString(R.string.whats_new)
						+ "\n";
				for (int i = 0; i < json.length(); i++) {
					text += " -" + json.get(i).toString() + "\n";
				}
				textView.setText(text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			((TextView) dialog.findViewById(R.id.txt_view_view_title))
					.setText(R.string.version_whatsapp);
			long date = HandleSharePref.getWhatsAppLastCheck(ctx);
			// Zero means no check was recorded, so the body stays empty.
			if (date != 0) {
				try {
					Date d = new Date(date);
					String ver = HandleSharePref.getWhatsAppWhatsAppComVersion(ctx);

					StringBuilder res = new StringBuilder();
					// Same digit-and-dot filter as DraroLioComWhatsAppVers.
					for (int i = 0; i < ver.length(); i++) {
						char aux = ver.charAt(i);
						if (Character.isDigit(aux) || aux == '.') {
							res.append(aux);
						}
					}
					String text = ctx.getResources().getString(R.string.version)
							+ " " + res.toString() + "\n";
					text += ctx.getResources().getString(R.string.last_check)
							+ " " + d.toLocaleString();
					textView.setText(text);
				} catch (Exception e) {
				}
			}
		}

		// Display the dialog
		dialog.show();
	}
}
