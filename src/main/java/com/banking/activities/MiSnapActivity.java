/*
 * Shows the camera capture screen with its overlay fragment and no up arrow. applyTheme is
 * overridden with an empty body, so the base class's theme step does nothing here.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class MiSnapActivity extends IFSActivityController {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarWrapper.setHomeAsUp(false);
        setupLayout(R.layout.misnap_camera_activity, new int[]{R.id.misnapOverlayFragment});
    }

    @Override
    protected final void applyTheme() {
    }
}
