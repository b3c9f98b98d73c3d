package com.di.mobilesdk.drs;

import com.google.a.a.b_2;

import java.util.List;

/**
 * Only the first element's list is read by DrsClient.parseResult.
 */
public final class Capabilities {

    @b_2(a = "Capability")
    List<Capability> capabilities;
}
