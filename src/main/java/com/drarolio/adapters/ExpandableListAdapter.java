/*
 * Feeds an ExpandableListView from a list of Menu headers and a map from header name to that
 * header's MenuAtributos children. A group position indexes the header list. A child is found by
 * looking up the header's name in the map and then indexing that list. Row views are inflated only
 * when no recycled view is passed in, and each one keeps a holder with its widgets.
 */
package com.drarolio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolio.model.Menu;
import com.drarolio.model.MenuAtributos;
import com.whatsapp.update.ouchapps.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<Menu> _listDataHeader; // header titles
	/**
	 * Keyed by Menu name, not id, so every header name needs an entry; otherwise getChild and
	 * getChildrenCount throw a NullPointerException for that group.
	 */
	private HashMap<String, List<MenuAtributos>> _listDataChild;

	public ExpandableListAdapter(Context context, List<Menu> listDataHeader, HashMap<String, List<MenuAtributos>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).getName()).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return childPosition;
	}

	class ViewHolderChild {
		public TextView name;
		public ImageView icon;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final MenuAtributos child = (MenuAtributos) getChild(groupPosition, childPosition);
		String childText = child.getName();
		String childType = child.getTipo();
		ViewHolderChild holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.exp_list_item, null);
			holder = new ViewHolderChild();
			holder.name = (TextView) convertView.findViewById(R.id.txt_view_menu_item_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);

			// The holder is stored on the view, so a recycled convertView reuses the cached
			// widgets in the else branch instead of calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}
		// The icon is set on every call, not only on inflation, because a recycled view may still
		// show the previous child's icon. A tipo equal to "redireccionar" in any letter case gets
		// the download arrow and anything else gets the right arrow; a null tipo throws.
		if (childType.equalsIgnoreCase("REDIRECCIONAR")) {
			holder.icon.setBackgroundResource(R.drawable.arrow_download);
		} else {
			holder.icon.setBackgroundResource(R.drawable.arrow_right);
		}
		holder.name.setText(childText);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).getName()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition).getName();
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	class ViewHolderGroup {

		public TextView name;
		public ImageView icon;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		ViewHolderGroup holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.exp_list_group, null);
			holder = new ViewHolderGroup();
			// Only the name is looked up here, so the group holder's icon field stays null.
			convertView.setTag(holder);
			holder.name = (TextView) convertView.findViewById(R.id.txt_view_menu_name);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}
		holder.name.setText(headerTitle);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
