package com.banking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.R;

import java.util.List;

/**
 * Custom array adapter whenever there is not data available.
 */
public final class NoDataAdapter extends ArrayAdapter<String> {
	protected Context context;
	private int state;
	private View emptyView;
	private List<String> messages;

	/**
	 * constructor thataccepts list of string.
	 * 
	 * @param context
	 *            - custom context
	 * @param objects
	 *            - string that you want to display
	 */
	public NoDataAdapter(Context context, List<String> objects) {
		super(context, 0, objects);
		this.context = context;
		this.messages = objects;
		this.state = 0;
	}
	
	/**
	 * constructor that accepts a view that is shown for every row
	 * @param context
	 * @param emptyView
	 * @param objects
	 */
	public NoDataAdapter(Context context, View emptyView, List<String> objects) {
		super(context, 0, objects);
		this.context = context;
		this.messages = objects;
		this.emptyView = emptyView;
	}

	/**
	 * No row is ever enabled, so message rows cannot be tapped or selected.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		// A null list still reports one row.
		if(messages == null)
			return 1;
		return messages.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // When an emptyView is given, that same view instance is returned for every position.
        if(emptyView!= null)
            return emptyView;

		// Each call inflates a fresh row showing the first message, whatever the position;
		// convertView is not reused here.
		if (this.state == 0) {
			LayoutInflater inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflator
					.inflate(R.layout.nodata_cell, null);

			if (this.messages != null)
				((TextView) convertView.findViewById(R.id.TextView01)).setText(this.messages.get(0));

			// The row id is set to its position.
			convertView.setId(position);
		}

		return convertView;
	}

}
