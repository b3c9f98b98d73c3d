package com.banking.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.banking.R;

import java.lang.reflect.Method;

/**
 * All state is static and shared by the whole process. isTablet and isAmazonDevice stay false
 * until checkTabletLayout and checkAmazonDevice are called.
 */
public final class DeviceUtils {
	private static boolean isTablet = false, isAmazonDevice = false, drsDisabled;

	private static boolean layoutChecked;

	private static byte layoutState = -1;

	private static Boolean hasTelephony;

	public static boolean isDevice = false, isPhone = false, isFirstRun = false;

	public static int displayMode = 1;

	public static String GSF_PACKAGE = "com.google.android.gsf";

	/**
	 * This method tells the caller whether it should use the Tablet layout or not,
	 * based on the DRS response, values we store in preference store, and the
	 * current device size as determine by checkTabletLayout(context)
	 * 
	 * @return true if we should use the tablet layout
	 */
	public static boolean shouldUseTabletLayout() {
		//  always need phone in drs override situation
		if (drsDisabled) {
			// The override wins even when a stored DRS response says tablet. isTablet only holds
			// what checkTabletLayout last computed.
			return false;
		}
		//  if DRS response was received
		if (PreferenceStore.getBoolean("drsResponse")) {
			//  use that value to determine the layout
			return PreferenceStore.getBoolean("tabletDrs");
		} else {
			//  device size determines
			return isTablet;
		}
	}

	public static boolean isAmazon() {
		return isAmazonDevice;
	}

	/**
	 * Only XLARGE counts here; checkTabletLayout also accepts LARGE.
	 */
	public static boolean isXLargeScreen(final Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				==
				Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * When a DRS response is stored, this returns early and leaves isTablet unchanged.
	 */
	public static boolean checkTabletLayout(final Context context) {
		//a received DRS response decides the layout
		if (PreferenceStore.getBoolean("drsResponse")) {
			return PreferenceStore.getBoolean("tabletDrs");
		}

		//otherwise check current layout size (SIZE_XLARGE || SIZE_LARGE)
		final Configuration configuration = context.getResources().getConfiguration();
		// The mask strips the other screenLayout flags so only the size bits are compared.
		if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				==
				Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			isTablet = true;
		} else if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				==
				Configuration.SCREENLAYOUT_SIZE_LARGE) {
			isTablet = true;
		} else {
			isTablet = false;
		}
		return isTablet;
	}

	public static boolean isKindleFire() {
		final String manufacturer = Build.MANUFACTURER;
		final String model = Build.MODEL;
		// The model match is exact and case-sensitive. The result is false unless
		// checkAmazonDevice already set isAmazonDevice.
		final boolean isAmazon = (model != null && model.contentEquals("KFJWI")) ? true : false;

		return isAmazonDevice && isAmazon;
	}

	public static boolean checkAmazonDevice() {
		final String manufacturer = Build.MANUFACTURER;
		// The manufacturer match is exact and case-sensitive.
		if (!manufacturer.contentEquals("Amazon")) {
			isAmazonDevice = false;
		} else {
			isAmazonDevice = true;
		}
		return isAmazonDevice;
	}

	public static boolean hasCamera() {
		boolean hasCamera = false;
		try {
			// Any exception from the feature query is treated as no camera.
			hasCamera = DeviceUtils.getContext()
					.getPackageManager()
					.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		} catch (final Exception e) {

		}
		// Below API 23 the feature flag is confirmed by opening the camera. The camera is released
		// at once, and a failed open means false. On API 23 and later the flag alone is used.
		if (hasCamera && !isMarshmallowOrLater()) {
			try {
				final Camera camera = Camera.open();
				if (camera == null) {
					return false;
				}
				camera.release();
			} catch (final RuntimeException e) {
				return false;
			}
		}
		return hasCamera;
	}

	public static boolean hasTelephony() {
		// A null hasTelephony means not yet computed. The answer is then cached for the process,
		// except when the package manager is null, which returns false uncached.
		if (hasTelephony == null) {
			final TelephonyManager telephonyManager = (TelephonyManager) DeviceUtils.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (null == telephonyManager) {
				hasTelephony = false;
				return hasTelephony;
			}
			// An absent SIM counts as no telephony even if the hardware exists.
			if (TelephonyManager.SIM_STATE_ABSENT == telephonyManager.getSimState()) {
				hasTelephony = false;
				return hasTelephony;
			}
			final PackageManager pm = DeviceUtils.getContext().getPackageManager();
			if (pm == null) {
				return false;
			}
			try {
				// Any reflection failure or non-Boolean result is cached as false.
				final Class<?>[] parameterTypes = new Class[] { String.class };
				final Method hasSystemFeatureMethod = pm.getClass().
						getMethod("hasSystemFeature", parameterTypes);
				final Object retVal = hasSystemFeatureMethod.invoke(pm,
						new String(PackageManager.FEATURE_TELEPHONY));
				if (retVal instanceof Boolean) {
					hasTelephony = (Boolean) retVal;
				} else {
					hasTelephony = false;
				}
			} catch (final Exception e) {
				hasTelephony = false;
			}
		}
		return hasTelephony;
	}

	public static String getAndroidId() {
		final String androidId = Settings.Secure.getString(DeviceUtils.getContext()
				.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A fixed fallback is returned so callers never receive null.
		return null == androidId
				? "EXAMPLEMOBILEBANKING"
				: androidId;
	}

	/**
	 * True forces the phone layout in shouldUseTabletLayout.
	 */
	public static void setDrsOverride(final boolean mIsPhoneLargeScreen) {
		drsDisabled = mIsPhoneLargeScreen;
	}

	/**
	 * Get an appropriate context for use with dialogs.  On Honeycomb and later this
	 * will simply be the passed in context, as this version of Android can use the
	 * Holo theme. On pre-Honeycomb, we'll return a ContextThemeWrapper with the
	 * Gingerbread, light theme applied.
	 * 
	 * @param context
	 *        this should be an Activity or ApplicationContext.  Something that can
	 *        be used as a theme wrapper.
	 * @return
	 *         Context
	 */
	public static Context getDialogContext(final Context context) {
		if (Build.VERSION_CODES.HONEYCOMB > Build.VERSION.SDK_INT) {
			return new ContextThemeWrapper(context, R.style.AB_LightDialogStyle);
		} else {
			return context;
		}
	}

	/**
	 * Gets the alert dialog icon for the current OS version.
	 * 
	 * @return
	 * 		The alert icon resource id
	 */
	public static int getAlertIcon() {
		return Build.VERSION_CODES.HONEYCOMB > Build.VERSION.SDK_INT
				? R.drawable.icon_dialog_alert
				: R.drawable.icon_dialog_alert_holo_light;
	}

	/**
	 * Check whether the current device is running OS version Honeycomb (Build 11) or later.
	 * 
	 * @return
	 *         True if the current device is Honeycomb or later, false otherwise.
	 */
	public static boolean isHoneycombOrLater() {
		return Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT;
	}

	/**
	 * Check whether the current device is running OS version before Honeycomb (Build 11).
	 * 
	 * @return
	 *         True if the current device is an OS before Honeycomb, false otherwise.
	 */
	public static boolean isPreHoneycomb() {
		return Build.VERSION_CODES.HONEYCOMB > Build.VERSION.SDK_INT;
	}

	/**
	 * Tells if the device is on Android 6.0 or newer.
	 * Marshmallow being the common codename associated with Android 6.0.
	 *
	 * @return
	 * True if the phone is on Android 6.0 or newer.
	 */
	public static boolean isMarshmallowOrLater() {
		return Build.VERSION_CODES.M <= Build.VERSION.SDK_INT;
	}

	/**
	 * Sets the drs resp value
	 * @param drsResponseValue
	 * 			true to set
	 */
	public static void setDrsResponse(final boolean drsResponseValue) {
		PreferenceStore.putBoolean("drsResponse", drsResponseValue);
	}
	
	/**
	 * Sets the tablet drs value
	 * @param tablet
	 * 			true to set
	 */
	public static void setTabletDrs(final Boolean tablet) {
		// Unboxing means a null argument throws NullPointerException.
		PreferenceStore.putBoolean("tabletDrs", tablet.booleanValue());
	}

	/**
	 * Converts a fixed 4 dp to pixels for the display density; at density 2.0 the result is 8.0.
	 */
	public static float dpToPx(Context context) {
		return TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
	}
}
