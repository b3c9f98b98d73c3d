package com.banking.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.banking.controller.HostFragment;
import com.banking.controller.IFSActivityController;

import java.util.ArrayList;

/**
 * Pager adapter whose tabs are fragment classes. The pager index is the order of addFragment
 * calls, while each entry's position is the id handed to the activity controller.
 */
public final class FragmentTabAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<FragmentEntry> entries = new ArrayList<>();

    private final IFSActivityController activityController;

    public FragmentTabAdapter(FragmentManager paramFragmentManager,
                              IFSActivityController paramIFSActivityController) {
        super(paramFragmentManager);
        this.activityController = paramIFSActivityController;
    }

    public final void addFragment(Class<?> paramClass, int paramInt) {
        FragmentEntry localFragmentEntry = new FragmentEntry(paramClass, paramInt);
        this.entries.add(localFragmentEntry);
        // Refreshes the pager so that getCount includes the new entry.
        notifyDataSetChanged();
    }

    /**
     * Classes compare by canonical name, ignoring case. When nothing matches the result is 0, the
     * first tab. Classes need a canonical name, so anonymous and local classes can't be used.
     */
    public final int indexOfFragment(Class<?> paramClass) {
        int i = 0;
        for (FragmentEntry localFragmentEntry : entries) {
            if (localFragmentEntry.fragmentClass.getCanonicalName().equalsIgnoreCase(
                    paramClass.getCanonicalName())) {
                return i;
            }
            i++;
        }
        return 0;
    }

    @Override
    public final Fragment getItem(int paramInt) {
        FragmentEntry localFragmentEntry = entries.get(paramInt);
        Fragment localFragment = Fragment
                .instantiate(this.activityController, localFragmentEntry.fragmentClass.getName(),
                        localFragmentEntry.arguments);
        // Every class added must be a HostFragment, or this cast fails.
        activityController.attachFragment((HostFragment) localFragment, localFragmentEntry.position);
        return localFragment;
    }

    @Override
    public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
        super.destroyItem(paramViewGroup, paramInt, paramObject);
        FragmentEntry localFragmentEntry = entries.get(paramInt);
        // Runs after the state adapter has saved and removed the fragment. The controller drops it
        // by the entry's position id, not the pager index.
        activityController.removeFragmentById(localFragmentEntry.position);
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    private static final class FragmentEntry {
        final Bundle arguments;
        final Class<?> fragmentClass;
        final int position;

        FragmentEntry(Class<?> paramClass, int paramInt) {
            this.position = paramInt;
            this.fragmentClass = paramClass;
            // Fragments are always instantiated with no arguments.
            this.arguments = null;
        }
    }
}
