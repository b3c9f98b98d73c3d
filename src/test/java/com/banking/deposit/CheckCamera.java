package com.banking.deposit;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The phone's camera under Robolectric: it focuses at once and takes the photo the test holds in front of it. */
@Implements(Camera.class)
public class CheckCamera extends ShadowCamera {
	/** The JPEG the camera delivers, made by the test. */
	static byte[] sPhoto;

	@RealObject
	private Camera mCamera;

	@Implementation
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		callback.onAutoFocus(true, mCamera);
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(sPhoto.clone(), mCamera);
		}
	}
}
