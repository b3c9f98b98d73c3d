/*
 * Opens the app's store page from the rating prompt. It uses an Amazon link when the installer
 * name contains "amazon", otherwise AppRater's market URL format, or its emulator format in debug
 * mode. Only a successful activity start marks the current version rated and saves it; the rating
 * dialog is dismissed either way.
 */
package com.banking.components;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.banking.utils.DeviceUtils;

final class RateClickListener implements DialogInterface.OnClickListener
{
	final AppRater appRater;

	RateClickListener(AppRater appRater)
	{
		this.appRater = appRater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		String installer = appRater.context.getPackageManager().getInstallerPackageName(appRater.context.getPackageName());

		String url = null;
		if (null != installer && installer.contains("amazon"))// Determining if user in Amazon App store
		{
			url = String.format("http://www.amazon.com/gp/mas/dl/android?p=%s", appRater.context.getPackageName());
		}
		else
		{
			url = String.format(AppRater.DEVICE_MARKET_URL, appRater.context.getPackageName());
			if (appRater.debugMode)
			{
				url = String.format(AppRater.EMULATOR_MARKET_URL, appRater.context.getPackageName());
			}
		}

		DeviceUtils.checkLogEnabled();

		Uri uri = Uri.parse(url);
		Intent callMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
		// NEW_TASK lets the intent start from a context that may not be an activity.
		callMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			appRater.context.startActivity(callMarket);

			appRater.ratedCurrentVersion = true;
			appRater.savePreferences();
		}
		catch (ActivityNotFoundException e)
		{
			// No store or browser can open the link; the version stays unrated.
		}
		appRater.ratingDialog.dismiss();
	}
}
