/*
 * Shows a list of locations. Each row gives the distance with its unit, a type label from
 * LocationUtils and the trimmed location name. Rows are recycled through a holder stored in the
 * view tag, and each row view's id is set to its list position.
 */
package com.banking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.R;
import com.banking.model.datacontainer.location.Location;
import com.banking.utils.LocationUtils;

import java.util.List;

public class LocationAdapter extends ArrayAdapter {
    private LayoutInflater inflater;

    /**
     * The same list that is handed to the superclass; getLocation reads it directly.
     */
    protected List<Location> locations;

    @Override
    public Object getItem(int position)
    {
        return getLocation(position);
    }

    public LocationAdapter(Context context, List<Location> locationList)
    {
        // Resource id 0 is passed because getView is overridden and inflates its own layout.
        super(context, 0, locationList);
        this.locations = locationList;
        this.inflater = LayoutInflater.from(context);
    }

    private Location getLocation(int position)
    {
        return this.locations.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LocationViewHolder holder;
        if (convertView == null)
        {
            holder = new LocationViewHolder();
            convertView = this.inflater.inflate(R.layout.locationlist_cell_layout, parent, false);
            holder.distanceView = ((TextView) convertView.findViewById(R.id.Txt_distance));
            holder.typeView = ((TextView) convertView.findViewById(R.id.Txt_type));
            holder.addressView = ((TextView) convertView.findViewById(R.id.Txt_address));
            convertView.setTag(holder);
        }
        else
        {
            holder = (LocationViewHolder) convertView.getTag();
        }
        Location location = getLocation(position);
        // For a null entry the texts are left as they are, so a recycled row keeps whatever the
        // previous location set.
        if (location != null)
        {
            // For example, a distance of 1.2 with unit "mi" is shown as "1.2 mi".
            holder.distanceView.setText(String.format("%s %s", location.getDistance(), location.getDistanceUnit()));
            holder.typeView.setText(LocationUtils.getLocationTypeLabel(location));
            holder.addressView.setText(location.getLocationName().trim());
        }
        // The row id equals its position; for example, the third row gets id 2.
        convertView.setId(position);
        return convertView;
    }

    private final class LocationViewHolder
    {
        TextView distanceView;
        TextView typeView;
        TextView addressView;
    }
}
