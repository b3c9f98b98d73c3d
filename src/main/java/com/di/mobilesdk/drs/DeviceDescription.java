package com.di.mobilesdk.drs;

import com.google.a.a.b_2;

import java.util.List;

/**
 * Only the first Capabilities entry is read; an empty list makes get(0) throw.
 */
public final class DeviceDescription {

    @b_2(a = "Capabilities")
    List<Capabilities> capabilities;
}
