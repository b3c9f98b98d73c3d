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
public final class LocationProvider implements com.google.android.gms.common.api.e.b_2,
                                               com.google.android.gms.common.api.e.c,
                                               com.google.android.gms.location.c {

  /** the gms api client */
  public com.google.android.gms.common.api.e apiClient;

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
    LocationRequest locationRequest = LocationRequest.a();
    // high accuracy priority
    locationRequest.a = 100;
    // a single update
    locationRequest.c_3 = 1;
    // expire the request after UPDATE_INTERVAL, guarding against overflow
    long elapsedRealtime = SystemClock.elapsedRealtime();
    if (UPDATE_INTERVAL > Long.MAX_VALUE - elapsedRealtime) {
      locationRequest.b = Long.MAX_VALUE;
    } else {
      locationRequest.b = elapsedRealtime + UPDATE_INTERVAL;
    }
    if (locationRequest.b < 0L) {
      locationRequest.b = 0L;
    }

    LocationSettingsRequest.a_2 builder = new LocationSettingsRequest.a_2();
    builder.a.add(locationRequest);
    com.google.android.gms.location.d.d_3.a(apiClient,
        new LocationSettingsRequest(builder.a, builder.b, builder.c, null))
      .a(new SettingsResultCallback(this, locationRequest));
  }

  /**
   * attempts to fetch the user's location from the location service
   * @return the user's Location
   */
  public final Location getLastLocation() {
    Location location = null;
    try {
      location = com.google.android.gms.location.d.b.a(apiClient);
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
  public final void a(Bundle connectionHint) {
    if (listener != null) {
      listener.onLocationUpdated();
    }
    requestLocationUpdates();
  }

  /**
   * lost connection to location services
   * @param cause callback cause
   */
  @Override
  public final void a(int cause) {
    if (listener != null) {
      listener.disconnect();
    }
  }

  /**
   * failed connection to location services
   * @param result the connection result
   */
  @Override
  public final void a(ConnectionResult result) {
    if (listener != null) {
      listener.onLocationFailed();
    }
  }

  /**
   * new location data received
   * @param location the coordinates
   */
  @Override
  public final void a(Location location) {
    cancelTimer();
    if (listener != null) {
      listener.setLocation(location.getLatitude(), location.getLongitude());
    }
  }


  // private methods

  /**
   * locationrequest callback
   */
  private final class SettingsResultCallback implements com.google.android.gms.common.api.i {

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
    public final void a(com.google.android.gms.common.api.h result) {
      LocationSettingsResult locationSettingsResult = (LocationSettingsResult) result;
      final LocationProvider locationProvider = locationProviderRef.get();
      if (locationProvider != null) {
        final Status status = locationSettingsResult.a;
        switch (status.f) {
          // settings are satisfied
          case 0:
            try {
              com.google.android.gms.location.d.b.a(
              locationProvider.apiClient, request, locationProvider);
              if (locationProvider.handler == null) {
                locationProvider.handler = new TimeoutHandler(locationProvider);
              }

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
            }
            break;

          // settings need a resolution by the user
          case 6:
            if (status.h != null) {
              if (locationProvider.listener != null) {
                locationProvider.listener.setPendingIntent(status.h);
              }
            } else {
              if (locationProvider.listener != null) {
                locationProvider.listener.onLocationStopped();
              }
            }
            break;

          default:
            if (locationProvider.listener != null) {
              locationProvider.listener.onLocationStopped();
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
            locationProvider.listener.connect();
          }
        }
      }
    }
  }

  /**
   * creates an api client
   */
  private synchronized void buildApiClient() {
    com.google.android.gms.common.api.e.a_2 builder =
        new com.google.android.gms.common.api.e.a_2(context).a(this);
    // register as the connection failure listener
    com.google.android.gms.common.internal.ab.a(this, "Listener must not be null");
    builder.b.add(this);
    apiClient = builder
                .a((com.google.android.gms.common.api.a_2) com.google.android.gms.location.d.a)
                .b();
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
