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

/**
 * List adapter for locations, showing the distance with its unit, a type label and the trimmed
 * name.
 */
public class LocationAdapter extends ArrayAdapter {
    private LayoutInflater inflater;

    protected List<Location> locations;

    @Override
    public Object getItem(int paramInt)
    {
        // Returns the Location at this position in the adapter's own list.
        return getLocation(paramInt);
    }

    public LocationAdapter(Context paramContext, List<Location> paramList)
    {
        super(paramContext, 0, paramList);
        this.locations = paramList;
        this.inflater = LayoutInflater.from(paramContext);
    }

    private Location getLocation(int paramInt)
    {
        return this.locations.get(paramInt);
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        LocationViewHolder localLocationViewHolder;
        if (paramView == null)
        {
            localLocationViewHolder = new LocationViewHolder();
            paramView = this.inflater.inflate(R.layout.locationlist_cell_layout, paramViewGroup, false);
            localLocationViewHolder.distanceView = ((TextView) paramView.findViewById(R.id.Txt_distance));
            localLocationViewHolder.typeView = ((TextView) paramView.findViewById(R.id.Txt_type));
            localLocationViewHolder.addressView = ((TextView) paramView.findViewById(R.id.Txt_address));
            paramView.setTag(localLocationViewHolder);
        }
        else
        {
            localLocationViewHolder = (LocationViewHolder) paramView.getTag();
        }
        Location localLocation = getLocation(paramInt);
        if (localLocation != null)
        {
            // For example, a distance of 1.2 with unit mi is shown as "1.2 mi".
            localLocationViewHolder.distanceView.setText(String.format("%s %s", localLocation.getDistance(), localLocation.getDistanceUnit()));
            localLocationViewHolder.typeView.setText(LocationUtils.getLocationTypeLabel(localLocation));
            // The location name must not be null. trim removes surrounding whitespace before
            // display.
            localLocationViewHolder.addressView.setText(localLocation.getLocationName().trim());
        }
        // The row view's id is set to its position, so code holding only the view can recover the
        // position.
        paramView.setId(paramInt);
        return paramView;
    }

    private final class LocationViewHolder
    {
        TextView distanceView;
        TextView typeView;
        TextView addressView;
    }
}
