package com.banking.tab.components.calendarcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.banking.R;
import com.banking.utils.BusinessDateUtils;

import java.util.List;

/**
 * Adapter for the day cells of the calendar grid.
 * 
 *
 */
public final class CalendarGridAdapter extends BaseAdapter {
    
    private List<CalendarDay> days;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Package-private and set by the owning calendar control; each cell carries its CalendarDay as
     * the view tag for this listener.
     */
    View.OnClickListener dayClickListener;
    
    public CalendarGridAdapter (Context context, List<CalendarDay> days) {
        this.context = context;
        this.days = days;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Returns number of days in the grid.
     * 
     * @return number of items
     */
    @Override
    public final int getCount() {
        return days.size();
    }
    
    /**
     * This method is used to get the calendar day object
     * at the given cell.
     * 
     * @return calendar day of the cell.
     */
    @Override
    public final Object getItem(int position) {
        return days.get (position);
    }
    
    /**
     * Position getter, used to get position of cell.
     * 
     * @return position in collection.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    private int getColor(int colorId) {
        return context.getResources().getColor (colorId);
    }
    
    /**
     * Setting view of day and its state for date selection and background color code.
     * @return returning view based on state for day.
     */
	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate (R.layout.calender_grid_item, null);
        } else {
            // States 4, 5 and 6 repaint the background, so a recycled cell is reset first to avoid
            // showing a stale highlight.
            convertView.setBackgroundColor(
            	getColor(R.color.celender_control_grid_element_background));
            // a recycled today cell is not reused for another day
            if (convertView.findViewById (R.id.btn_current_date) != null) {
                convertView = inflater.inflate (R.layout.calender_grid_item, null);
            }
        }
        TextView dayOfMonth = (TextView) convertView.findViewById(
        	R.id.btn_date_item);
        CalendarDay day = days.get (position);
        final boolean isToday = day.isToday;
        // Today's cell always uses its own freshly inflated layout, so the date text is
        // btn_current_date instead of btn_date_item.
        if (isToday) {
            convertView = inflater.inflate (R.layout.calender_grid_item_today, null);
            dayOfMonth = (TextView) convertView.findViewById (R.id.btn_current_date);
        }
        // convert view should be dependent on state now.
        // states: 4 start date, 5 selected, 6 end date
        int color;
        // States 0 and 2 use weekend text; 1, 3 and any other value fall to the default colour.
        switch (day.state) {
            case 0:
            case 2:
                color = R.color.celender_control_grid_element_weekend_text;
                break;
            case 4:
                convertView.setBackgroundColor(getColor(
                		R.color.celender_control_grid_start_date));
                color = R.color.color_white;
                break;
            case 5:
                convertView.setBackgroundColor(getColor(
                		R.color.celender_control_grid_selected));
                color = R.color.color_white;
                break;
            // End date takes the start-date colour under the deliver-by payment model, otherwise
            // its own end-date colour.
            case 6:
                // delivery method check
                if (BusinessDateUtils.isDeliverByPaymentModel()) {
                    convertView.setBackgroundColor(getColor(
                    		R.color.celender_control_grid_start_date));
                    color = R.color.color_white;
                } else {
                    convertView.setBackgroundColor(getColor(
                    		R.color.celender_control_grid_end_date));
                    color = R.color.color_white;
                }
                break;
            default:
                color = R.color.celender_control_grid_element_text;
        }
        
        if (isToday) {
            // Highlighted states keep white text on today's cell; everything else, e.g. a weekend
            // state 2, turns to the focus colour.
            color = R.color.color_white == color ? 
            	R.color.color_white: R.color.hololight_focus_color;
            TextView todayText = (TextView) convertView.findViewById(R.id.txt_today);
            if (null != todayText) {
                todayText.setTextColor(getColor(color));
            }
        }
        dayOfMonth.setTextColor(getColor(color));
        convertView.setTag(day);
        convertView.setOnClickListener (dayClickListener);
        
        // Concatenation turns the int into text; setText with a bare int would be read as a
        // resource id.
        dayOfMonth.setText ("" + day.day);
        return convertView;
    }
}
