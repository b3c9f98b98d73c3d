/*
 * Gson model for the DrsResult object: a list of device descriptions under "DeviceDescription".
 */
package com.di.mobilesdk.drs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class DrsResult {

    @SerializedName("DeviceDescription")
    List<DeviceDescription> deviceDescriptions;
}
