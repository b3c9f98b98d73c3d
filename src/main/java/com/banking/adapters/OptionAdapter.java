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

/**
 * Single-choice list adapter. Rows are checkable, and the row whose pair equals selected is
 * checked.
 */
public final class OptionAdapter
        extends ArrayAdapter {
    public KeyValuePair selected;
    private Context context;
    private List<KeyValuePair> options = new ArrayList<KeyValuePair>();

    public OptionAdapter(Context context, List<KeyValuePair> pairs) {
        super(context, R.layout.checkable_option_layout, pairs);
        this.options = pairs;
        this.context = context;
    }

    @Override
    public final Object getItem(int paramInt)
    {
        return getOption(paramInt);
    }

    @Override
    public final int getCount() {
        // A null list is shown as empty.
        if (this.options != null)
            return this.options.size();
        return 0;
    }

    public final KeyValuePair getOption(int paramInt) {
        if (this.options != null)
            return this.options.get(paramInt);
        return null;
    }

    @Override
    public final long getItemId(int paramInt) {
        if (this.options != null)
            return this.options.get(paramInt).hashCode();
        return 0L;
    }

    /**
     * Redraws all rows so only the new selection stays checked. Passing null clears the check.
     */
    public final void setSelectedOption(KeyValuePair paramKeyValuePair) {
        this.selected = paramKeyValuePair;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(final int paramInt, View paramView, ViewGroup viewGroup) {
        KeyValuePair keyValuePair = getOption(paramInt);
        if (paramView == null) {
            paramView = LayoutInflater.from(context).inflate(R.layout.checkable_option_layout, viewGroup,
                    false);
        }
        TextView textView = (TextView) paramView.findViewById(R.id.checkable_option_label);
        // The value is parsed as HTML, so any markup in it is rendered rather than shown as text.
        textView.setText(Html.fromHtml(keyValuePair.value));
        // The row layout's root must implement Checkable. Both states are set so recycled rows
        // lose an old check.
        if (keyValuePair.equals(this.selected)) {
            ((Checkable) paramView).setChecked(true);
        }
        else {
            ((Checkable) paramView).setChecked(false);
        }
        return paramView;
    }
}
