/*
 * Supplies a list of strings to a dropdown, drawing each entry in the text view inside the
 * dropdown item layout, and gives the dropdown a filter that leaves the list as it is.
 */
package com.banking.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.banking.R;

import java.util.List;

public final class DropdownAdapter extends ArrayAdapter<String> {
    public DropdownAdapter(Context context, List<String> list) {
        super(context, R.layout.dropdown_item_layout, R.id.dropdown_text, list);
    }

    // A filter that never filters, so the dropdown always lists every entry.
    @Override
    public final Filter getFilter() {
        return new Filter() {
            @Override
            protected final Filter.FilterResults performFiltering(CharSequence charSequence) {
                // Null results and an empty publish step mean typed text never changes what the
                // adapter holds.
                return null;
            }

            @Override
            protected final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            }
        };
    }
}
