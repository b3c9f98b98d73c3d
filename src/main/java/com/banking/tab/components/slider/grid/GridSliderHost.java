/*
 * Interface for hosts that take an IntentListener for grid clicks and attach to an Activity.
 */
package com.banking.tab.components.slider.grid;

import android.app.Activity;

import com.banking.listeners.IntentListener;

public interface GridSliderHost {
    void setGridClickListener(IntentListener listener);

    public void attach(Activity activity);
}
