/*
 * Gson model for a list of capabilities, read from the JSON key "Capability".
 */
package com.di.mobilesdk.drs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Capabilities {

    @SerializedName("Capability")
    List<Capability> capabilities;
}
