package com.banking.analytics;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.banking.R;
import com.banking.utils.DeviceUtils;
import com.measurement.tracking.client.MeasurementTracker;

import java.util.Hashtable;

public final class Analytics {
	
	/**
	 * Starts true, so track calls reach the tracker until configure reads the resource flag. start
	 * and flush never check it.
	 */
	private static boolean enabled = true;
	
	/**
	 * Passes the given activity to the tracker.
	 * 
	 * @param activity the activity handed to the tracker
	 */
	public static void start(Activity activity) {
		MeasurementTracker.getInstance(activity).start(activity);
	}
	
	
	/**
	 * Flushes the tracker.
	 */
	public static void flush() {
		MeasurementTracker.getInstance().flush();
	}
	
	
	/**
	 * Configures the base setup of analytics data for the application.
	 * 
	 * @param activity any activity that can get resources from to create the configuration for analytics
	 */
	public static void configure(Activity activity) {
		
		enabled = activity.getResources().getBoolean(R.bool.enable_analytics);
		String trackingRsid = activity.getResources().getString(R.string.tracking_rsid);
		String trackingServer = activity.getResources().getString(R.string.tracking_server);
		// "DI" is removed wherever it appears, and the rest must parse as an int or
		// NumberFormatException is thrown, even when analytics is disabled. "DI123" gives 123,
		// which is formatted below as "00123". More than five digits are kept whole.
		int fiid = Integer.parseInt(activity.getResources().getString(R.string.fiid).replace("DI", ""));
		String fiidString = String.format("%05d", fiid);
		String deviceType =  (DeviceUtils.checkTabletLayout(activity)) ? "Android tablet" : "Android mobile"; 
		
		//Give it only major, minor version
		String version = "n/a";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			if(!TextUtils.isEmpty(version)){
				// Keeps the text before the last '.', so "1.2.3" becomes "1.2". A name with no '.'
				// makes substring throw, which the catch below does not handle.
				version = version.substring(0, version.lastIndexOf('.'));
			}
		} catch (PackageManager.NameNotFoundException e1) {
			// version stays "n/a"
		}
		
		if(enabled) {
			MeasurementTracker tracker = MeasurementTracker.getInstance(activity);
			tracker.configure(trackingRsid, trackingServer);
			tracker.initialize();
			// Each value goes to a variable and to a property under the same index: 11 for the FI
			// id, 12 for the device type and 13 for the version. Keep both sets in step.
			tracker.setVariable(11, fiidString);
			tracker.setVariable(12, deviceType);
			tracker.setVariable(13, version);
			tracker.setProperty(11, fiidString);
			tracker.setProperty(12, deviceType);
			tracker.setProperty(13, version);
			tracker.applyVariables();
			tracker.completeSetup();
		}
	}

	/**
	 * Track an analytics event.
	 *
	 * @param event {@code AnalyticsEvent} the event to be tracked
	 */
	public static void trackEvent(AnalyticsEvent event) {
		
		if (enabled) {
			MeasurementTracker.getInstance().trackEvent(event.toString());			
		}
	}

	/**
	 * Track a page view.
	 *
	 * @param page {@code TrackingPage} the page to be tracked
	 */
	public static void trackPage(TrackingPage page) {
		
		if (enabled) {
			MeasurementTracker.getInstance().trackPage(page.toString()); 
		}
	}
	
	/**
	 * Can use this to track an action with the params list included 
	 * @param trackingString name of the tracked action
	 * @param params param list for the tracking event
	 */
	public static void trackWithParams(String trackingString, Hashtable<String, Object> params ) {
		
		if (enabled) {
			MeasurementTracker.getInstance().trackAction(trackingString, params);			
		}
	}
	
	public static void trackPageWithSuffix(TrackingPage page, String suffix) {
		
		if (enabled) {
			// This is plain concatenation with no separator, so TRACK_SSO_LINK with "Bills" gives
			// "SSO Link: Bills".
			MeasurementTracker.getInstance().trackPage(page.toString() + suffix); 
		}
	}
	
	public static void setTrackingSection(AnalyticsScreen section) {
		
		if (enabled) {
			// Writes the tracker's public section field directly, and the value stays on the
			// instance until the next call overwrites it.
			MeasurementTracker.getInstance().section = section.toString(); 
		}
	}
}
