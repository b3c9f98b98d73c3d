/*
 * Lists selectable key-value options as checkable rows. Each value is rendered as HTML, and only
 * the row equal to the selected pair is checked. setSelectedOption stores the pair and refreshes
 * the list. getView sets the checked state on every bind, so a recycled row never keeps an old
 * check.
 */
package com.banking.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.R;
import com.banking.components.KeyValuePair;
import com.banking.components.checkable.Checkable;

import java.util.ArrayList;
import java.util.List;

public final class OptionAdapter
        extends ArrayAdapter {
    /**
     * Public, so callers can read the current choice. A null value leaves every row unchecked.
     */
    public KeyValuePair selected;
    private Context context;
    private List<KeyValuePair> options = new ArrayList<KeyValuePair>();

    public OptionAdapter(Context context, List<KeyValuePair> pairs) {
        super(context, R.layout.checkable_option_layout, pairs);
        this.options = pairs;
        this.context = context;
    }

    @Override
    public final Object getItem(int position)
    {
        return getOption(position);
    }

    @Override
    public final int getCount() {
        // A null options list is treated as an empty one.
        if (this.options != null)
            return this.options.size();
        return 0;
    }

    public final KeyValuePair getOption(int position) {
        if (this.options != null)
            return this.options.get(position);
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // The pair's hashCode serves as the row id, so pairs with equal hashes share an id.
        if (this.options != null)
            return this.options.get(position).hashCode();
        return 0L;
    }

    public final void setSelectedOption(KeyValuePair option) {
        this.selected = option;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup viewGroup) {
        KeyValuePair keyValuePair = getOption(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.checkable_option_layout, viewGroup,
                    false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.checkable_option_label);
        // Html.fromHtml interprets tags in the value; for example, "<b>A</b>" shows a bold A.
        textView.setText(Html.fromHtml(keyValuePair.value));
        // The cast requires the root view of checkable_option_layout to implement Checkable.
        if (keyValuePair.equals(this.selected)) {
            ((Checkable) convertView).setChecked(true);
        }
        else {
            ((Checkable) convertView).setChecked(false);
        }
        return convertView;
    }
}
