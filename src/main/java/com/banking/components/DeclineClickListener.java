/*
 * Handles the rating prompt's decline button: it marks AppRater as declined, saves that flag and
 * closes the dialog.
 */
package com.banking.components;

import android.content.DialogInterface;

final class DeclineClickListener implements DialogInterface.OnClickListener
{
	final AppRater appRater;

	DeclineClickListener(AppRater appRater)
	{
		this.appRater = appRater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		appRater.declinedToRate = true;
		appRater.savePreferences();
		dialog.dismiss();
	}
}
