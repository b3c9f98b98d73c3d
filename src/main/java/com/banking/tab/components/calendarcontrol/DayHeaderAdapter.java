/*
 * Fills the calendar's weekday header cells from a plain string array, one cell per entry,
 * inflating the header layout itself rather than relying on ArrayAdapter's resource-based views.
 */
package com.banking.tab.components.calendarcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.R;

/**
 * Class used to set header of calendar blocks in grid. 
 * 
 *
 */
public final class DayHeaderAdapter extends ArrayAdapter<String> {

    Context context;
    
    public DayHeaderAdapter(Context context, String[] days) {
        // Zero is passed as the item layout because getView below inflates its own layout and
        // never uses the base class's one.
        super(context, 0, days);
        this.context = context;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled header cells keep their layout, so only the text is reset below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.calnder_grid_day_header, null);
        }
        TextView txtDayHeader = (TextView) convertView.findViewById (R.id.btn_header_item);
        String text = getItem(position);
        txtDayHeader.setText (text);
        return convertView;
    }
}
