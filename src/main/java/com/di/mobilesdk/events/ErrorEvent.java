/*
 * Event of type ERROR_EVENT whose public Volley error field is set after construction.
 */
package com.di.mobilesdk.events;

import com.android.volley.VolleyError;

public final class ErrorEvent extends BaseEvent {

    public VolleyError error;

    public ErrorEvent() {
      super(EventType.ERROR_EVENT);
    }
    
}
