package com.di.mobilesdk.drs;

import com.google.a.a.b_2;

import java.util.List;

/**
 * Only the first device description is used; others are ignored.
 */
public final class DrsResult {

    @b_2(a = "DeviceDescription")
    List<DeviceDescription> deviceDescriptions;
}
