package com.banking.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.banking.R;

public final class PermissionHelper {

	private static boolean permissionRequested = false;

	/**
	 * URI scheme used to open the application details settings screen
	 */
	public static String PACKAGE_SCHEME = "package";

	/**
	 * Returns true when the permission is already held or the device is below API 23. Returns
	 * false after starting a request, and the result then arrives with requestCode. Only the false
	 * path sets permissionRequested.
	 */
	public static boolean requestPermission(final Activity activity, final String permission, final int requestCode) {
		if (DeviceUtils.isMarshmallowOrLater() && activity.checkSelfPermission(
						permission)
				!=
				PackageManager.PERMISSION_GRANTED) {
			permissionRequested = true;
			activity.requestPermissions(new String[] { permission }, requestCode);
			return false;
		}
		return true;
	}

	/**
	 * Fragment variant: the result is delivered to the fragment rather than the activity. The
	 * fragment must be attached, since getActivity() is dereferenced.
	 */
	public static boolean requestPermission(final Fragment fragment, final String permission, final int requestCode) {
		if (DeviceUtils.isMarshmallowOrLater() && fragment.getActivity().checkSelfPermission(
						permission)
				!=
				PackageManager.PERMISSION_GRANTED) {
			permissionRequested = true;
			fragment.requestPermissions(new String[] { permission }, requestCode);
			return false;
		}
		return true;
	}

	/**
	 * An empty results array (interrupted or cancelled request) counts as not granted.
	 */
	public static boolean allGranted(final int[] grantResults) {
		if (grantResults.length > 0) {
			for (final int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}

		return grantResults.length > 0;
	}

	/**
	 * Unlike checkPermission, this has no API-level branch and relies on ContextCompat for older
	 * devices.
	 */
	public static boolean isPermissionDenied(final Context context, final String permission) {
		return ContextCompat.checkSelfPermission(context,
				permission)
				!=
				PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Show a dialog that leads to the settings activity for application details.
	 * 
	 * Defaults to strict mode, where the activity is finished when either
	 * button is clicked.
	 *
	 * @param activity
	 * @param titleId
	 * @param messageId
	 */
	@TargetApi(23)
	public static void showSettingsDialog(final Activity activity, final int titleId, final int messageId) {
		showSettingsDialog(activity, titleId, messageId, true);
	}

	/**
	 * Show a dialog that leads to the settings activity for application details.
	 *
	 * @param activity
	 * @param titleId
	 * @param messageId
	 * @param strictMode
	 *        true to finish the activity when either button is clicked
	 */
	@TargetApi(23)
	public static void showSettingsDialog(final Activity activity, final int titleId, final int messageId,
			final boolean strictMode) {
		// reset the permission requested flag
		permissionRequested = false;
		// The flag is cleared before the dialog is built, so isPermissionRequested() is false
		// while it shows.
		final AlertDialog appDialog = new AlertDialog.Builder(activity).setTitle(titleId).setMessage(messageId)
				.setNegativeButton(R.string.Back, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
						if (strictMode)
							activity.finish();
					}
				}).setPositiveButton(R.string.gotosetting_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
						// In strict mode the activity is finished before settings opens. Settings
						// is started from the app context, so it does not depend on this activity.
						if (strictMode)
							activity.finish();
						// send user to the device settings for the app
						final Intent intent = new Intent();
						// Required because startActivity is called on a non-Activity context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						final Uri uri = Uri.fromParts(PACKAGE_SCHEME, DeviceUtils.getContext().getPackageName(), null);
						intent.setData(uri);
						DeviceUtils.getContext().startActivity(intent);

					}
				}).create();
		// Both cancel paths are disabled so the dialog closes only through a button, and the
		// strictMode finish always applies.
		appDialog.setCanceledOnTouchOutside(false);
		appDialog.setCancelable(false);
		appDialog.show();
	}

	public static boolean isPermissionRequested() {
		return permissionRequested;
	}

	public static void resetPermissionRequested() {
		permissionRequested = false;
	}

	/**
	 * Below API 23 this reports GRANTED without checking.
	 */
	public static int checkPermission(final Context context, final String permission) {
		if (DeviceUtils.isMarshmallowOrLater()) {
			return ContextCompat.checkSelfPermission(context, permission);
		} else {
			return PackageManager.PERMISSION_GRANTED;
		}
	}
}
