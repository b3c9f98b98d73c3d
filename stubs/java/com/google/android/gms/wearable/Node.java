// Stand-in for a Wearable node: one side (phone or watch) of the in-process data layer.
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();
}
