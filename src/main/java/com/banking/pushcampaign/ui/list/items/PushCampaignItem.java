package com.banking.pushcampaign.ui.list.items;

import android.widget.CompoundButton;

/**
 * One switch row of the push campaign settings: its title, its current state and what a toggle does.
 */
public interface PushCampaignItem extends CompoundButton.OnCheckedChangeListener {

    String getTitle();

    boolean isChecked();
}
