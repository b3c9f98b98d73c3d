/*
 * Handles the remind-later choice. It stamps a reminder time when reminders are enabled, moves the
 * user to CLUB_USER with that state's prompt counts, resets AppRater's counters, saves, and closes
 * the dialog.
 */
package com.banking.components;

import android.content.DialogInterface;

import com.banking.utils.DeviceUtils;
import com.banking.utils.PromptCounts;

import java.util.Date;

final class RemindClickListener implements DialogInterface.OnClickListener
{
	final AppRater appRater;

	RemindClickListener(AppRater appRater)
	{
		this.appRater = appRater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (appRater.remindEnabled)
		{
			appRater.reminderDate = new Date();
		}

		appRater.userState = AppRater.UserState.CLUB_USER;
		PromptCounts.loadPromptCounts(appRater.userState);
		appRater.resetCounts();
		new StringBuilder("Event Counter On Remind: ").append(appRater.events.size());
		DeviceUtils.checkLogEnabled();
		appRater.savePreferences();
		dialog.dismiss();
	}
}
