package com.di.mobilesdk.drs;

import com.google.a.a.b_2;

/**
 * One name/value pair; a repeated name keeps the last value in capabilityMap.
 */
public final class Capability {

    @b_2(a = "name")
    String name;

    @b_2(a = "value")
    String value;
}
