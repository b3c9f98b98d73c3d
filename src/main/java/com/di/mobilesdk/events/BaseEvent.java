/*
 * Base class for SDK events. It holds an EventType fixed at construction, which getType returns.
 */
package com.di.mobilesdk.events;

public class BaseEvent {

    protected final EventType type;

    public BaseEvent(EventType type) {
        this.type = type;
    }


    public final EventType getType() {
      return type;
    }
}
