/*
 * Backs a list of countries, one row per entry showing flag, name and dial code. The row that
 * equals the selected country is highlighted. getView reuses inflated rows through a holder kept
 * in the view tag and reads each country from the list given to the constructor. It picks the row
 * background by comparing each country with selectedCountry. setSelectedCountry stores the choice
 * and triggers a rebind, so the highlight moves without rebuilding the adapter.
 */
package com.banking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.R;
import com.banking.utils.CountryUtils;

import java.util.List;

/**
 * CountryAdapter
 * <p>
 * Adapter to show list of available countries.
 */
public final class CountryAdapter extends ArrayAdapter
{
    /**
     * Kept for resource lookups while rows are bound.
     */
    private Context                  context;
    private LayoutInflater           inflater;
    private CountryUtils.Country     selectedCountry;
    private List<CountryUtils.Country> countries;

    public CountryAdapter(final Context context, final List<CountryUtils.Country> countries)
    {
        super(context,R.layout.country_list_row,R.id.country_name,countries);

        this.context = context;
        this.countries = countries;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the Country at that position in the list held here, so callers get a typed country
     * object.
     */
    @Override public final Object getItem(final int position)
    {
        return getCountry(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        CountryViewHolder holder;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // child views are cached in a holder tag. Recycled rows reuse that holder instead of
        // searching for the views again.
        if (convertView == null)
        {
            holder = new CountryViewHolder();
            convertView = inflater.inflate(R.layout.country_list_row, null);

            holder.flagView = (ImageView) convertView.findViewById(R.id.country_flag);
            holder.nameView = (TextView) convertView.findViewById(R.id.country_name);
            holder.codeView = (TextView) convertView.findViewById(R.id.country_code);

            convertView.setTag(holder);
        }
        else
        {
            holder = (CountryViewHolder) convertView.getTag();
        }

        final CountryUtils.Country country = getCountry(position);

        int resId = country.flagResId;
        // A flagResId of -1 marks a country with no flag image, and such rows take this branch
        // instead of loading a drawable.
        if (resId == -1)
        {
            holder.flagView.setImageResource(context.getResources().getColor(R.color.transparent));
        }
        else
        {
            holder.flagView.setImageResource(resId);
        }

        holder.nameView.setText(country.name);
        holder.codeView.setText(country.dialCode);

        // Under the equals contract a null selectedCountry matches nothing, so with no selection
        // every row gets the fill color.
        if (country.equals(selectedCountry))
        {
            convertView.setBackgroundResource(R.color.country_list_item_selected);
        }
        else
        {
            convertView.setBackgroundResource(R.color.country_list_item_fill);
        }

        return convertView;
    }

    public final CountryUtils.Country getCountry(int position)
    {
        return countries.get(position);
    }

    /**
     * Passing null clears the highlight on the next redraw.
     */
    public final void setSelectedCountry(CountryUtils.Country selectedCountry)
    {
        this.selectedCountry = selectedCountry;
        notifyDataSetChanged();
    }

    private static final class CountryViewHolder
    {
        ImageView flagView;
        TextView nameView;
        TextView codeView;
    }
}
