/*
 * Extends the base location adapter to colour each row's type label by whether the location type
 * is "ATM", ignoring case. The row at selectedIndex gets a light highlight and every other row a
 * white background.
 */
package com.banking.tab.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.model.datacontainer.location.Location;

import java.util.List;

public final class LocationAdapter extends com.banking.adapters.LocationAdapter
{
	/**
	 * -1 highlights no row. After changing it, the list must be refreshed to redraw.
	 */
	public int selectedIndex = -1;
	private final int branchLabelColor;
	private final int atmLabelColor;
	private final int highlightColor;
	

	public LocationAdapter(Context context, List<Location> locations)
	{
		super(context, locations);
		branchLabelColor = ContextCompat.getColor(context, R.color.BRANCH_LABEL_COLOR);
		atmLabelColor = ContextCompat.getColor(context, R.color.ATM_label_color);
		highlightColor = ContextCompat.getColor(context, R.color.lightest_grey) ;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View v = super.getView(position, convertView, parent);

		Location loc = locations.get(position);

		TextView label_txt = (TextView) v.findViewById(R.id.Txt_type);
		
		// Any other type, including null, gets the branch colour.
		if(!"ATM".equalsIgnoreCase(loc.getLocationType()))
		{
			label_txt.setTextColor(branchLabelColor);
		}
		else
		{
			label_txt.setTextColor(atmLabelColor);
		}

		if (position == selectedIndex)
		{
			v.setBackgroundColor(highlightColor);
		}
		else
		{
			// White is set explicitly because a recycled view may still carry the highlight.
			v.setBackgroundColor( Color.WHITE ) ;
		}

		return v;
	}
}
