/*
 * Supplies pager pages from a list of registered fragment classes, creating each page's fragment
 * when it is needed and keeping the activity controller's record of live fragments in step.
 * addFragment appends an entry and refreshes the pager. getItem creates an instance of the class
 * and attaches it to the controller under the entry's id. destroyItem detaches that id when the
 * pager drops the page.
 */
package com.banking.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.banking.controller.HostFragment;
import com.banking.controller.IFSActivityController;

import java.util.ArrayList;

public final class FragmentTabAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<FragmentEntry> entries = new ArrayList<>();

    private final IFSActivityController activityController;

    public FragmentTabAdapter(FragmentManager fragmentManager,
                              IFSActivityController controller) {
        super(fragmentManager);
        this.activityController = controller;
    }

    public final void addFragment(Class<?> fragmentClass, int fragmentId) {
        this.entries.add(new FragmentEntry(fragmentClass, fragmentId));
        notifyDataSetChanged();
    }

    /**
     * Compares canonical names without regard to case. When no entry matches it returns 0, the
     * same value as a match on the first entry.
     */
    public final int indexOfFragment(Class<?> fragmentClass) {
        int i = 0;
        for (FragmentEntry entry : entries) {
            if (entry.fragmentClass.getCanonicalName().equalsIgnoreCase(
                    fragmentClass.getCanonicalName())) {
                return i;
            }
            i++;
        }
        return 0;
    }

    @Override
    public final Fragment getItem(int position) {
        FragmentEntry entry = entries.get(position);
        // A new instance is built on every call. The arguments bundle is always null, because
        // FragmentEntry never sets it.
        Fragment fragment = Fragment
                .instantiate(this.activityController, entry.fragmentClass.getName(),
                        entry.arguments);
        // The cast requires every registered class to extend HostFragment; otherwise a
        // ClassCastException is thrown here.
        activityController.attachFragment((HostFragment) fragment, entry.position);
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The pager position indexes entries directly. The controller is told the stored
        // fragmentId, not the pager position.
        FragmentEntry entry = entries.get(position);
        activityController.removeFragmentById(entry.position);
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    private static final class FragmentEntry {
        final Bundle arguments;
        final Class<?> fragmentClass;
        final int position;

        FragmentEntry(Class<?> cls, int fragmentId) {
            this.position = fragmentId;
            this.fragmentClass = cls;
            this.arguments = null;
        }
    }
}
