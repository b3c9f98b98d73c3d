/*
 * Tablet variant of the check image display fragment: it inflates the tablet layout and adds a
 * Back button handler on top of the inherited nav bindings.
 */
package com.banking.tab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.R;
import com.banking.activities.fragment.CheckImageDisplayFragment;

/**
 * CheckImageDisplayFragmentTab class is def. optimized for tablets
 *
 */
public class CheckImageDisplayFragmentTab extends CheckImageDisplayFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.check_display_layout_tab, container, false);
        return rootView;
    }

    @Override
    public final void bindNavButtons() {
        // Super runs first so the inherited bindings exist; the Back listener below then calls
        // clearCachedFiles before finishHost, so cached files are cleared whenever this button
        // leaves the screen.
        super.bindNavButtons();
        findViewInHost(R.id.Btn_Back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        clearCachedFiles();
                        finishHost();
                    }
                });
    }
}
