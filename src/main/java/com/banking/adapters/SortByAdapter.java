/*
 * Shows sort choices as rows with a main text, an optional subtext, and a radio button checked for
 * the choice stored in preferences.
 */
package com.banking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.banking.R;
import com.banking.utils.PreferenceStore;

public final class SortByAdapter extends ArrayAdapter<String>
{
	private Context context;

	public SortByAdapter(Context context, String[] values)
	{
		super(context, 0, 0, values);
		this.context = context;
	}

	@Override
	public final View getView(int index, View view, ViewGroup parent)
	{
		View rowView = view;
		if (rowView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.list_sortby_row, null);
		}

		String strValues = getItem(index);
		// Each value is "main~sub": "Date~Newest first" gives main "Date" and sub "Newest first",
		// and a value without "~" gets an empty subtext.
		String[] values = strValues.split("~");
		TextView txt_MainText = (TextView) rowView.findViewById(R.id.txt_maintext);
		txt_MainText.setText(values[0]);
		TextView txt_SubText = (TextView) rowView.findViewById(R.id.txt_subtext);
		if (values.length > 1)
			txt_SubText.setText(values[1]);
		else
			txt_SubText.setText("");
		RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.radio_sort_list);


		// The stored index is read on every bind, so the radio state follows the preference as
		// soon as the list redraws.
		int lastSelectedIndex = PreferenceStore.getInt("LIST_SELECTED_INDEX");
		if (index == lastSelectedIndex)
		{
			radioButton.setChecked(true);
		}
		else
			radioButton.setChecked(false);
		return rowView;
	}
}
