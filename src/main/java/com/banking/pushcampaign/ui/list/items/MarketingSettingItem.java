package com.banking.pushcampaign.ui.list.items;

import android.widget.CompoundButton;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.pushcampaign.PushServiceProvider;
import com.banking.utils.DeviceUtils;

/**
 * The marketing messages opt-in row: on while push marketing is allowed, a toggle submits the
 * PUSH_MKT_SETTING disclosure through the push service.
 */
public final class MarketingSettingItem implements PushCampaignItem {
    private final BaseScreenFragment controller;

    public MarketingSettingItem(BaseScreenFragment controller) {
        this.controller = controller;
    }

    @Override
    public final String getTitle() {
        return DeviceUtils.getStringResource(R.string.marketing_setting_title);
    }

    @Override
    public final boolean isChecked() {
        return PushServiceProvider.getService(controller.getActivity()).isPushEligible();
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Recycled rows are rebound with setChecked, which also calls this listener: only a change
        // of the stored state is submitted.
        if (isChecked != isChecked()) {
            PushServiceProvider.getService(controller.getActivity()).setSettingAccepted(isChecked);
        }
    }
}
