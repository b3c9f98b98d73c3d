/*
 * Joins several sticky-header adapters into one list adapter. Sections keep the order in which
 * they were added. A global position is mapped to a section by subtracting each earlier section's
 * count until it falls inside one, and the call is forwarded with that local index. View types are
 * shifted by the type counts of earlier sections so they stay distinct. Change and invalidation
 * events from any section are relayed to this adapter's observers.
 */
package com.banking.pushcampaign.ui.list;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public final class CompositeListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Order of addSection calls is the display order.
     */
    private final List<StickyListHeadersAdapter> sections = new ArrayList<>();

    public final void addSection(StickyListHeadersAdapter section) {
        sections.add(section);

        // Each section's notifications re-fire on the composite, so the list refreshes when any
        // one part changes.
        section.registerDataSetObserver(new DataSetObserver() {
            @Override
            public final void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public final void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public final Object getItem(int index) {
        // With sections of 3 and 2 items, index 4 skips the first (4 >= 3, leaving 1) and returns
        // item 1 of the second. Indexes past the end give null.
        for (StickyListHeadersAdapter section : sections) {
            int size = section.getCount();
            if (index < size) {
                return section.getItem(index);
            }

            index -= size;
        }

        return null;
    }

    @Override
    public final int getCount() {
        // Counts are read live on each call, so a resized section shifts every later index.
        int total = 0;
        for (StickyListHeadersAdapter section : sections) {
            total += section.getCount();
        }
        return total;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        for (StickyListHeadersAdapter section : sections) {
            int size = section.getCount();
            if (index < size) {
                return section.getView(index, convertView, parent);
            }

            index -= size;
        }

        return null;
    }

    @Override
    public final int getItemViewType(int position) {
        int offset = 0;

        // With a first section of 3 items and 2 types, position 4 maps to local 1 of the second
        // section, and local type 0 becomes 2 + 0 = 2. Out-of-range positions give -1.
        for (StickyListHeadersAdapter section : sections) {
            int size = section.getCount();

            if (position < size) {
                return offset + section.getItemViewType(position);
            }

            position -= size;
            offset += section.getViewTypeCount();
        }

        return -1;
    }

    @Override
    public final int getViewTypeCount() {
        int total = 0;

        for (StickyListHeadersAdapter section : sections) {
            total += section.getViewTypeCount();
        }

        // ListView needs at least one view type, so an empty composite still reports 1.
        return Math.max(total, 1);
    }

    @Override
    public final long getItemId(int index) {
        for (StickyListHeadersAdapter section : sections) {
            int size = section.getCount();

            if (index < size) {
                // Ids pass through unchanged, so two sections can report the same id.
                return section.getItemId(index);
            }

            index -= size;
        }

        return -1;
    }

    @Override
    public final View getHeaderView(int index, View convertView, ViewGroup parent) {
        for (StickyListHeadersAdapter section : sections) {
            int size = section.getCount();

            if (index < size) {
                return section.getHeaderView(index, convertView, parent);
            }

            index -= size;
        }

        return null;
    }

    @Override
    public final long getHeaderId(int index) {
        for (StickyListHeadersAdapter section : sections) {
            int size = section.getCount();

            if (index < size) {
                // Header ids also pass through unchanged. Sections sharing an id get the same
                // header id in the combined list.
                return section.getHeaderId(index);
            }

            index -= size;
        }

        return -1;
    }
}
