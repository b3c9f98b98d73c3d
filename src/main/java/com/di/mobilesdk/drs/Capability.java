/*
 * Gson model for one capability: a name and a value, both as strings.
 */
package com.di.mobilesdk.drs;

import com.google.gson.annotations.SerializedName;

public final class Capability {

    @SerializedName("name")
    String name;

    @SerializedName("value")
    String value;
}
