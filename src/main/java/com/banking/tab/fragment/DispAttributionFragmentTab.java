/*
 * Tablet variant of the attribution display fragment; it only swaps in the tablet layout, and
 * onActivityCreated just defers to the parent.
 */
package com.banking.tab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.R;
import com.banking.activities.fragment.DispAttributionFragment;

/**
 * DispAttributionFragmentTab class is def. optimized for tablets
 *
 */
public class DispAttributionFragmentTab extends DispAttributionFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout params are not resolved against
        // the container.
        rootView = createInflater(inflater).inflate(R.layout.disp_attribution_common_tab, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
