/*
 * Builds navigation menu rows with an icon and a label, comparing each item's iconRes with the
 * stored "currentSelectedMenuId" preference. The matching row gets the selected background and
 * icon, and its separators are hidden. Other rows get the plain icon, a white label and a click
 * listener, and the separator just before the selected row is hidden. Subclasses swap layoutRes in
 * their constructor, and onClick refreshes the list before the base click handling runs.
 */
package com.banking.tab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.R;
import com.banking.utils.NavItem;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;

public class MenuAdapter extends com.banking.adapters.MenuAdapter {

	private Context context;
	/**
	 * Read only when inflating, so subclasses set it in their constructor after super.
	 */
	protected int layoutRes;

	public MenuAdapter(Context context) {
		super(context);
		this.context = context;
		layoutRes = R.layout.menu_item_for_landscape;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NavItem menuItem = (NavItem) getItem(position);
		final LayoutInflater inflater = LayoutInflater
				.from(context);

		MenuItemHolder holder = new MenuItemHolder();
		View v = convertView;
		if (convertView == null) {
			v = inflater.inflate(layoutRes, null);
			holder.icon = (ImageButton) v.findViewById(R.id.buttonImage);
			holder.label = (TextView) v.findViewById(R.id.buttonText);
			v.setTag(holder);
		} else {
			holder = (MenuItemHolder) v.getTag();
		}

		String label = DeviceUtils.getStringResource(menuItem.labelRes);
		// Placeholders are removed and the text trimmed, so "Pay %s" shows as "Pay".
		label = label.replaceAll("%s", "").trim();
		holder.label.setText(label);

		// Read for every row. iconRes doubles as the item's identity, so ids must be unique across
		// items.
		int currentSelectedMenuId = PreferenceStore
				.getInt("currentSelectedMenuId");
		if (currentSelectedMenuId == menuItem.iconRes) {
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.menu_selected_state9));
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(
					menuItem.iconSelectedRes));
			ImageView img_verSap_pot_left = (ImageView) v
					.findViewById(R.id.img_verSap_pot_left);

			// Not every layout has this view, hence the null check.
			if (img_verSap_pot_left != null) {
				if (position == 0) {
					img_verSap_pot_left.setVisibility(View.INVISIBLE);
				} else if (position > 0) {
					img_verSap_pot_left.setVisibility(View.INVISIBLE);
				} else {
					img_verSap_pot_left.setVisibility(View.GONE);
				}
			}
			ImageView img_verSap_pot = (ImageView) v
					.findViewById(R.id.img_verSap_pot);
			if (img_verSap_pot != null) {
				img_verSap_pot.setVisibility(View.INVISIBLE);
			}

			// Keeps the base class's selectedMenuId in step with the stored preference.
			selectedMenuId = currentSelectedMenuId;
		} else {
			v.setBackgroundDrawable(null);
			// Unselected rows use menuItem.iconRes as a drawable resource, so item ids must be valid
			// drawable ids.
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(
					menuItem.iconRes));
			ImageView img_verSap_pot_temp = (ImageView) v
					.findViewById(R.id.img_verSap_pot_left);
			if (img_verSap_pot_temp != null) {
				img_verSap_pot_temp.setVisibility(View.GONE);
			}
			ImageView img_verSap_pot = (ImageView) v
					.findViewById(R.id.img_verSap_pot);
			if (img_verSap_pot != null) {
				int selectedPos = 0;
				// Finds the selected item's index. If nothing matches, it stays 0, and no
				// separator is hidden.
				for (int i = 0, l = menuItems.size(); i < l; i++) {
					NavItem obj = menuItems.get(i);
					if (obj != null && obj.iconRes == currentSelectedMenuId) {
						selectedPos = i;
						break;
					}
				}

				boolean isImgGone = false;

				// hide the separator right before the selected item
				if (position < selectedPos) {
					if (position + 1 == selectedPos) {
						isImgGone = true;
					}
				}
				if (isImgGone)
					img_verSap_pot.setVisibility(View.GONE);
				else
					img_verSap_pot.setVisibility(View.VISIBLE);
			}
			holder.label.setTextColor(context.getResources().getColor(
					R.color.white));
			// Only unselected rows are given the adapter as their click listener here.
			v.setOnClickListener(this);
		}
		// The row, label and icon all take iconRes as their id, so a click on any of them carries
		// the item id.
		v.setId(menuItem.iconRes);
		holder.label.setId(menuItem.iconRes);
		holder.icon.setId(menuItem.iconRes);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The list is marked for rebinding first, then the base click handling runs.
		notifyDataSetChanged();
		super.onClick(v);
	}

	private static final class MenuItemHolder {
		TextView label;
		ImageView icon;
	}
}
