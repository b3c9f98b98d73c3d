/*
 * Shows the forgot password fragment with its title and sets the logout item's visibility from the
 * login state.
 */
package com.banking.activities;

import android.os.Bundle;
import android.view.Menu;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.session.SessionState;

public class ForgotPasswordActivity extends IFSActivityController {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout(R.layout.forgot_password_activity_layout, new int[]{R.id.forgot_password_fragment});
		actionBarWrapper.setTitleResId(R.string.forgot_password_label);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);


		// Logged out gives 4 and logged in gives 0, the same values the settings screens use.
		if (!SessionState.getInstance().loggedIn) {
			setLogoutVisibility(4);
		} else {
			setLogoutVisibility(0);
		}
		return true;
	}

	@Override
	public final boolean onActionItemSelected(int itemId) {
		// The keyboard is hidden for the home item, and every item still reaches the superclass.
		if (android.R.id.home == itemId) {
			hideKeyboard();
		}
		return super.onActionItemSelected(itemId);
	}
}
