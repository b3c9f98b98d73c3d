package com.banking.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.banking.listeners.LocationCallbacks;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Retrieves a user's current Location.
 */
public final class LocationProvider implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
                                               com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
                                               com.google.android.gms.location.LocationListener {

  /** the gms api client */
  public com.google.android.gms.common.api.GoogleApiClient apiClient;

  /** listener for callbacks */
  public LocationCallbacks listener;

  /** timer */
  private Timer timer;

  /** handler for processing timeout messages */
  TimeoutHandler handler;

  /** The activity's Context */
  private final Context context;

  /** how long to wait for a location update, in milliseconds */
  private static final int UPDATE_INTERVAL = 30 * 1000;

  /**
   * creates a LocationProvider
   * @param context the applicaiton context
   */
  public LocationProvider(Context context) {
    this.context = context;
    buildApiClient();
  }

  /**
   * creates and executes a location update request
   */
  public final void requestLocationUpdates() {
    LocationRequest locationRequest = LocationRequest.create();
    // high accuracy priority
    locationRequest.setPriority(100);
    // a single update
    locationRequest.setNumUpdates(1);
    // expire the request after UPDATE_INTERVAL
    locationRequest.setExpirationDuration(UPDATE_INTERVAL);

    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
    builder.addLocationRequest(locationRequest);
    com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(apiClient,
        builder.build())
      .setResultCallback(new SettingsResultCallback(this, locationRequest));
  }

  /**
   * attempts to fetch the user's location from the location service
   * @return the user's Location
   */
  public final Location getLastLocation() {
    Location location = null;
    try {
      location = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(apiClient);
    } catch (SecurityException se) {
      new StringBuilder("Permission has not be given for Location Services: ").
      append(se.getMessage());
      DeviceUtils.checkLogEnabled();
    }
    return location;
  }

  /**
   * successful connection to location services
   * @param connectionHint callback hint
   */
  @Override
  public final void onConnected(Bundle connectionHint) {
    if (listener != null) {
      listener.onConnected();
    }
    requestLocationUpdates();
  }

  /**
   * lost connection to location services
   * @param cause callback cause
   */
  @Override
  public final void onConnectionSuspended(int cause) {
    if (listener != null) {
      listener.onConnectionSuspended();
    }
  }

  /**
   * failed connection to location services
   * @param result the connection result
   */
  @Override
  public final void onConnectionFailed(ConnectionResult result) {
    if (listener != null) {
      listener.onConnectionFailed();
    }
  }

  /**
   * new location data received
   * @param location the coordinates
   */
  @Override
  public final void onLocationChanged(Location location) {
    cancelTimer();
    if (listener != null) {
      listener.setLocation(location.getLatitude(), location.getLongitude());
    }
  }


  // private methods

  /**
   * locationrequest callback
   */
  private final class SettingsResultCallback implements com.google.android.gms.common.api.ResultCallback<com.google.android.gms.common.api.Result> {

    /** reference to the location provider */
    private final WeakReference<LocationProvider> locationProviderRef;

    /** the location request payload */
    private final LocationRequest request;

    /**
     * creates the result callback
     * @param locationProvider the reference to the locationProvider
     * @param request the location request payload
     */
    SettingsResultCallback(LocationProvider locationProvider, LocationRequest request) {
      locationProviderRef = new WeakReference<LocationProvider>(locationProvider);
      this.request = request;
    }

    /**
     * called on result callback
     * @param result the result of the request
     */
    @Override
    public final void onResult(com.google.android.gms.common.api.Result result) {
      LocationSettingsResult locationSettingsResult = (LocationSettingsResult) result;
      final LocationProvider locationProvider = locationProviderRef.get();
      if (locationProvider != null) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
          // settings are satisfied
          case 0:
            try {
              com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(
              locationProvider.apiClient, request, locationProvider);
              if (locationProvider.handler == null) {
                locationProvider.handler = new TimeoutHandler(locationProvider);
              }

              locationProvider.cancelTimer();
              locationProvider.timer = new Timer();
              locationProvider.timer.schedule(new TimerTask() {
                @Override
                public final void run() {
                  locationProvider.handler.sendEmptyMessage(0);
                }
              }, 30 * 1000);
            } catch (SecurityException se) {
              new StringBuilder("Permission has not be given for Location Services: ").
              append(se.getMessage());
              DeviceUtils.checkLogEnabled();
              if (locationProvider.listener != null) {
                locationProvider.listener.onLocationRequestFailed();
              }
            }
            break;

          // settings need a resolution by the user
          case 6:
            if (status.getResolution() != null) {
              if (locationProvider.listener != null) {
                locationProvider.listener.onResolutionRequired(status.getResolution());
              }
            } else {
              if (locationProvider.listener != null) {
                locationProvider.listener.onLocationRequestFailed();
              }
            }
            break;

          default:
            if (locationProvider.listener != null) {
              locationProvider.listener.onLocationRequestFailed();
            }
            break;
        }
      }
    }
  }

  /**
   * handler for timeout requests
   */
  static final class TimeoutHandler extends Handler {

    /** reference to the locaiton provider */
    private final WeakReference<LocationProvider> providerRef;

    /**
     * creates a new TimeoutHandler with a reference to the location provider
     * @param locationProvider a reference to the location provider
     */
    TimeoutHandler(LocationProvider locationProvider) {
      providerRef = new WeakReference<LocationProvider>(locationProvider);
    }

    /**
     * handles a message from the handler
     * @param message the callback message
     */
    @Override
    public final void handleMessage(Message message) {
      if (message.what == 0) {
        LocationProvider locationProvider = providerRef.get();
        if (locationProvider != null) {
          locationProvider.cancelTimer();
          if (locationProvider.listener != null) {
            locationProvider.listener.onLocationTimeout();
          }
        }
      }
    }
  }

  /**
   * creates an api client
   */
  private synchronized void buildApiClient() {
    com.google.android.gms.common.api.GoogleApiClient.Builder builder =
        new com.google.android.gms.common.api.GoogleApiClient.Builder(context).addConnectionCallbacks(this);
    // register as the connection failure listener
    builder.addOnConnectionFailedListener(this);
    apiClient = builder
                .addApi(com.google.android.gms.location.LocationServices.API)
                .build();
  }

  /**
   * stops the location updates requested by this provider and cancels the timeout Timer
   */
  public final void stopLocationUpdates() {
    cancelTimer();
    if (apiClient != null && apiClient.isConnected()) {
      com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }
  }

  /**
   * cancels the Timer, if there is one currently running
   */
  public final void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }
}
