/*
 * Gson model for one device description, holding its capability groups under "Capabilities".
 */
package com.di.mobilesdk.drs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class DeviceDescription {

    @SerializedName("Capabilities")
    List<Capabilities> capabilities;
}
