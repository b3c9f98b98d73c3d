// Stand-in for the Maps marker description.
package com.google.android.gms.maps.model;

/**
 * Unlike the Maps SDK MarkerOptions, this has no getters, and Marker reads the fields directly.
 */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float zIndex;
    String title;
    String snippet;
    boolean draggable;
    boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
