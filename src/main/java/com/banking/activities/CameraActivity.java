/*
 * Shows the camera screen with no title bar and a hidden action bar, building the layout only once
 * camera permission is held. If requestPermission returns true the layout is built at once.
 * Otherwise the result for request 4 builds it when every permission is granted, or shows a
 * settings dialog when any is denied.
 */
package com.banking.activities;

import android.os.Bundle;
import android.view.Window;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.utils.PermissionHelper;

public class CameraActivity extends IFSActivityController
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		if (PermissionHelper.requestPermission(this, "android.permission.CAMERA", 4))
		{
			setupCamera();
		}
	}

	private void setupCamera()
	{
		actionBarWrapper.setBarVisible(false);

		setupLayout(R.layout.rdc_camera_activity, new int[] { R.id.fragment_rdccamera });
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
		int[] grantResults)
	{
		if (requestCode != 4)
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		if (PermissionHelper.allGranted(grantResults))
		{
			setupCamera();
		}
		else
		{
			PermissionHelper.showSettingsDialog(this, R.string.camera_permission_explanation_title,
				R.string.error_camera_permission_denied);
		}
	}

	/**
	 * Overridden with an empty body, so this activity applies no theme of its own.
	 */
	@Override
	protected final void applyTheme()
	{
	}
}
