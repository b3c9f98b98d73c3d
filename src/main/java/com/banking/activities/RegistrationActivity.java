/*
 * Hosts the registration fragment under a fixed title. Pressing home hides the soft keyboard
 * before the base class handles the item.
 */
package com.banking.activities;

import android.os.Bundle;

import com.banking.R;
import com.banking.controller.IFSActivityController;

public class RegistrationActivity extends IFSActivityController
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        actionBarWrapper.setTitleResId(R.string.registration_screen_title);
        setupLayout(R.layout.registration_activity_layout, new int[]{R.id.fragment_registration});
    }

    @Override
    public final boolean onActionItemSelected(int id)
    {
        // Ids other than home go straight to the base class.
        if (android.R.id.home == id)
        {
            hideKeyboard();
        }

        return super.onActionItemSelected(id);
    }
}
