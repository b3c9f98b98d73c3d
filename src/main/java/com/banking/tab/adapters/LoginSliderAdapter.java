/*
 * Renders the base menu's items as a list of single buttons for the login slider, reusing rows
 * through a view holder. Each row and button takes the item's iconRes as its view id, and button
 * clicks go to the adapter itself, which acts as the listener in the base class.
 */
package com.banking.tab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.banking.R;
import com.banking.utils.NavItem;

public final class LoginSliderAdapter extends com.banking.adapters.MenuAdapter {

	private Context context;
	protected int layoutRes;

	public LoginSliderAdapter(Context context) {
		super(context);
		this.context = context;
		layoutRes = R.layout.login_slider_rows;
	}

	@Override
	public final int getCount() {
		// menuItems is owned and filled by the base class.
		return menuItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final NavItem menuItem = (NavItem) getItem(position);
		final LayoutInflater inflater = LayoutInflater.from(context);

		LoginSliderHolder holder;
		View v = convertView;
		if (convertView == null) {
			holder = new LoginSliderHolder();
			// The holder is created only with a new view and then travels with it in the tag.
			v = inflater.inflate(layoutRes, null);
			holder.button = (Button) v.findViewById(R.id.login_menu_locations);
			v.setTag(holder);
		} else {
			holder = (LoginSliderHolder) v.getTag();
		}

		// labelRes is a string resource id, resolved by setText.
		holder.button.setText(menuItem.labelRes);
		v.setId(menuItem.iconRes);
		holder.button.setOnClickListener(this);
		// The row and button ids are both iconRes, so the click handler can tell items apart by
		// view id.
		holder.button.setId(menuItem.iconRes);

		return v;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private static final class LoginSliderHolder {
		Button button;

		private LoginSliderHolder() {
			super();
		}
	}
}
