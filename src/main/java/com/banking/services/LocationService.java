/*
 * Turns a location search into a NetworkService request and reports the outcome. onStartCommand
 * either builds the request from the "bundle" extra or drives LocationProvider. The provider
 * callbacks lead either to fetchDetails with coordinates or to reportError. sendLocationRequest
 * registers this service as the response listener in SessionState and restarts the session timer.
 * handleResponseMessage maps the response code to success or an error message. The last
 * coordinates are kept in fields so status containers and callbacks can carry them, and the
 * success, error and resolution paths call stopSelf.
 */
package com.banking.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.banking.R;
import com.banking.listeners.LocationCallbacks;
import com.banking.listeners.NotificationCallbacks;
import com.banking.listeners.ResponseListener;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.LocationDataContainer;
import com.banking.model.datacontainer.LocationStatusDataContainer;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.LocationDetailInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.LocationProvider;
import com.banking.utils.LocationUtils;
import com.banking.utils.SessionTimer;

/**
 * A "bundle" extra sends a search request directly. Without one, the device location is obtained
 * first. Results go to locationCallback, or are saved as a status container when no callback is set.
 */
public class LocationService extends Service implements LocationCallbacks,
ResponseListener {

	/**
	 * Created lazily in onStartCommand and released in onDestroy.
	 */
	private LocationProvider locator;
	/**
	 * Set by onConnected; later starts then request updates instead of connecting again.
	 */
	private boolean locationRequested;
	/**
	 * Last searched coordinates. They stay 0 until a search supplies them, and notifyLocation
	 * treats 0 as unknown.
	 */
	private double latitude;
	private double longitude;

	@Override
	public void onDestroy() {
		// Cancels the timer, disconnects the API client and drops the listener, so no provider
		// callback reaches this service after destroy.
		if (locator != null) {
			LocationProvider provider = locator;
			provider.cancelTimer();
			if (provider.apiClient != null) {
				provider.apiClient.disconnect();
			}
			locator.listener = null;
			locator = null;
		}
	}

	@Override
	public final void handleResponseMessage(Message message) {
		switch (message.arg1) {
		// ATM and branch pairs in the container are merged before the caller is told of success.
		case 2002: {
			LocationDataContainer locationDataContainer = (LocationDataContainer) SessionState
					.getInstance().getDataContainer(
							LocationDataContainer.class.getName());
			LocationUtils.mergeAtmBranchPairs(locationDataContainer);
			NotificationCallbacks callback = SessionState.getInstance().locationCallback;
			if (callback != null) {
				callback.onSearchCompleted();
			} else {
				// With no callback registered, success is recorded as status 1003 with no message.
				saveStatus(1003, null);
			}
			stopSelf();
		}
			break;
		// 2004 and 2016 share the generic network error text.
		case 2004:
		case 2016:
			reportError(
					DeviceUtils.getStringResource(R.string.Network_Error),
					null);
			break;
		case 2007:
			reportError(
					DeviceUtils.getStringResource(R.string.AlertMessage_NetworkError),
					null);
			break;
		// For 2008, arg2 is the key used to look up the ErrorDataContainer.
		case 2008: {
			ErrorDataContainer errorDataContainer = SessionState.getInstance()
					.getError(message.arg2);
			if (errorDataContainer != null
					&& errorDataContainer.getErrorCode() != null) {
				if (errorDataContainer.getErrorType().equalsIgnoreCase(
						"USER_ERROR")) {
					// User errors whose code matches the app-update or OS-update code pass that
					// code on with the message. Other user errors pass only the message.
					if (errorDataContainer.getErrorCode().equals(
							getResources().getString(
									R.string.app_update_error_code))
							|| errorDataContainer.getErrorCode().equals(
									getResources().getString(
											R.string.os_update_error_code))) {
						reportError(SessionState.getInstance()
								.getError(message.arg2).getErrorMessage(),
								errorDataContainer.getErrorCode());
					} else {
						reportError(SessionState.getInstance()
								.getError(message.arg2).getErrorMessage(),
								null);
					}
				} else {
					// A non-user error shows its own message only if DeviceUtils treats it as a
					// system error message.
					if (DeviceUtils.isSystemErrorMessage(errorDataContainer
							.getErrorCode())) {
						reportError(errorDataContainer.getErrorMessage(), null);
					} else {
						reportError(
								DeviceUtils.getStringResource(R.string.AlertMessage_BackendServerError),
								null);
					}
				}
			} else {
				// A missing container or a null error code falls back to the backend server error
				// text.
				reportError(
						DeviceUtils.getStringResource(R.string.AlertMessage_BackendServerError),
						null);
			}
		}
			break;
		// Other codes are ignored and the service keeps running.
		default:
			break;
		}
	}

	@Override
	public final void setLocation(double newLatitude, double newLongitude) {
		new StringBuilder("Location changed lat=")
		.append(String.valueOf(newLatitude))
		.append(" lon=")
		.append(String.valueOf(newLongitude));
		DeviceUtils.checkLogEnabled();
		fetchDetails(newLatitude, newLongitude);
	}

	@Override
	public final void onLocationTimeout() {
		DeviceUtils.checkLogEnabled();
		reportError(
				DeviceUtils.getStringResource(R.string.AlertMessage_Locator_LocationNotAvailable),
				null);
	}

	@Override
	public final void onConnectionSuspended() {
		DeviceUtils.checkLogEnabled();

		// Falls back to the last known location; if there is none, the search fails.
		Location location = locator.getLastLocation();
		if (location != null) {
			fetchDetails(location.getLatitude(), location.getLongitude());
		} else {
			reportError(
					DeviceUtils.getStringResource(R.string.AlertMessage_Locator_LocationNotAvailable),
					null);
		}
	}

	@Override
	public final void onConnectionFailed() {
		DeviceUtils.checkLogEnabled();
		reportError(
				DeviceUtils.getStringResource(R.string.AlertMessage_Locator_LocationNotAvailable),
				null);
	}

	@Override
	public final void onConnected() {
		DeviceUtils.checkLogEnabled();
		// No request is sent here. The flag makes the next start call requestLocationUpdates
		// instead of connecting.
		locationRequested = true;
	}

	@Override
	public final void onResolutionRequired(PendingIntent pendingIntent) {
		NotificationCallbacks callback = SessionState.getInstance().locationCallback;
		if (callback != null) {
			// Coordinates are reported before the resolution callback, so the caller already has them.
			notifyLocation();
			callback.onResolutionRequired(pendingIntent);
		} else {
			saveStatus(
					1002,
					DeviceUtils.getStringResource(R.string.AlertMessage_Locator_LocationNotAvailable));
		}
		stopSelf();
	}

	@Override
	public final void onLocationRequestFailed() {
		reportError(
				DeviceUtils.getStringResource(R.string.AlertMessage_Locator_LocationNotAvailable),
				null);
	}

	private void fetchDetails(double latitude, double longitude) {
		BaseInfoObj infoObj = new LocationDetailInfoObj();
		((LocationDetailInfoObj) infoObj).setLatitude(String.valueOf(latitude));
		((LocationDetailInfoObj) infoObj)
		.setLongitude(String.valueOf(longitude));
		((LocationDetailInfoObj) infoObj).setFiid(DeviceUtils
				.getStringResource(R.string.fiid));

		// Stored so that saveStatus and notifyLocation can report the searched position later.
		this.latitude = latitude;
		this.longitude = longitude;

		sendLocationRequest(infoObj);
	}

	private void sendLocationRequest(BaseInfoObj infoObj) {
		SessionState sessionState = SessionState.getInstance();
		// lastRequestType is shared session state and is overwritten by each request.
		sessionState.lastRequestType = infoObj.getRequestType();
		sessionState.putInfoObj(infoObj, infoObj.getRequestId());
		sessionState.putView(infoObj.getRequestId(), this);

		SessionTimer sessionTimer = SessionTimer.getInstance();
		// Each outgoing request resets and restarts the session timer.
		sessionTimer.resetElapsed();
		sessionTimer.restartTimer();

		// starts Network Service for service requests
		Intent intent = new Intent(getApplicationContext(), NetworkService.class);
		intent.putExtra("requestId", infoObj.getRequestId());

		startService(intent);
	}

	/**
	 * strErrorCode is null except for the app-update and OS-update user errors.
	 */
	private void reportError(String message, String strErrorCode) {
		NotificationCallbacks callback = SessionState.getInstance().locationCallback;
		if (callback != null) {
			notifyLocation();
			callback.onSearchFailed(message, strErrorCode);
		} else {
			// Without a callback, the error is stored as status 1002 with its message.
			saveStatus(1002,
					message);
		}
		stopSelf();
	}

	private void saveStatus(int status, String message) {
		LocationStatusDataContainer dataContainer = new LocationStatusDataContainer();
		dataContainer.setLocationErrorMessage(message);
		dataContainer.setLocationRetrivalStatus(status);
		dataContainer.setLatitude(latitude);
		dataContainer.setLongitude(longitude);
		SessionState.getInstance().putDataContainer(dataContainer);
	}

	private void notifyLocation() {
		NotificationCallbacks callback = SessionState.getInstance().locationCallback;
		// A coordinate of exactly 0 counts as unknown, so nothing is sent to the callback.
		if (callback != null && latitude != 0 && longitude != 0) {
			callback.onSearchLocation(Double.toString(latitude), Double.toString(longitude));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null && intent.hasExtra("bundle")) {
			Bundle bundleExtra = intent.getBundleExtra("bundle");
			BaseInfoObj infoObj = new LocationDetailInfoObj();
			((LocationDetailInfoObj) infoObj).setFiid(DeviceUtils
					.getStringResource(R.string.fiid));

			String searchString = bundleExtra.getString("search");
			if (searchString != null) {
				((LocationDetailInfoObj) infoObj)
				.setAddressLine(searchString);
			}

			String strLatitude = bundleExtra.getString("SEARCH_THIS_AREA_LATITUDE");
			String strLongitude = bundleExtra.getString("SEARCH_THIS_AREA_LONGITUDE");
			// Both strings are needed, since one alone leaves the coordinates unset.
			// Double.parseDouble throws NumberFormatException for a non-numeric string.
			if (strLatitude != null && strLongitude != null) {
				((LocationDetailInfoObj) infoObj).setLatitude(strLatitude);
				((LocationDetailInfoObj) infoObj).setLongitude(strLongitude);
				latitude = Double.parseDouble(strLatitude);
				longitude = Double.parseDouble(strLongitude);
			}
			sendLocationRequest(infoObj);

		} else {
			// The same locator is reused across starts, so a repeated start does not create a
			// second provider.
			if (locator == null) {
				locator = new LocationProvider(this);
				locator.listener = this;
			}

			if (locationRequested) {
				locator.requestLocationUpdates();
			} else {
				LocationProvider provider = locator;
				if (provider.apiClient != null) {
					provider.apiClient.connect();
				}
			}
		}
		// START_STICKY_COMPATIBILITY asks the system to restart the service if it is killed,
		// without guaranteeing that onStartCommand runs again.
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
