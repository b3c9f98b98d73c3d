/*
 * Uses the portrait menu layout and, on top of MenuAdapter's separator rules, hides the separator
 * on the last row.
 */
package com.banking.tab.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.banking.R;

public final class PortraitMenuAdapter extends MenuAdapter {
	public PortraitMenuAdapter(Context context) {
		super(context);
		// Set after super returns, which is before any getView call inflates a row.
		layoutRes = R.layout.menuitem_portrait;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View v = super.getView(position, convertView, parent);
		// With five items, this is position 4.
		if (position == getCount() - 1) {
			final ImageView img_verSap_pot = (ImageView) v
					.findViewById(R.id.img_verSap_pot);
			if (img_verSap_pot != null) {
				img_verSap_pot.setVisibility(View.INVISIBLE);
			}
		}
		return v;
	}
}
