/*
 * Callbacks for the request classes: parseNetworkResponse turns the raw response into T,
 * onResponse receives it, and onError receives failures.
 */
package com.di.mobilesdk.network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public abstract interface ResponseHandler<T>
{
  public abstract void onResponse(T response);

  public abstract void onError(VolleyError error);

  public abstract T parseNetworkResponse(NetworkResponse response);
}
