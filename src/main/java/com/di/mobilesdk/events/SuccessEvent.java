/*
 * Event of type SUCCESS_EVENT whose public payload field holds a DrsResponse set after
 * construction.
 */
package com.di.mobilesdk.events;

import com.di.mobilesdk.drs.DrsResponse;

public final class SuccessEvent extends BaseEvent  {

    public DrsResponse payload;

    public SuccessEvent() {
        super(EventType.SUCCESS_EVENT);
    }
}
