/*
 * Hosts the multi-factor info web view fragment and hides the keyboard when the home action is
 * picked.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class MFAInfoWebviewActivity extends IFSActivityController {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLayout(R.layout.mfa_info_webview_activity, new int[]{R.id.fragment_mfainfowebview});
    }

    @Override
    public final boolean onActionItemSelected(final int itemId) {
        // The keyboard is hidden before the base class handles the home action; other items pass
        // straight through.
        if (android.R.id.home == itemId) {
            hideKeyboard();
        }
        return super.onActionItemSelected(itemId);
    }

}
