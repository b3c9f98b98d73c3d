// Stand-in for a marker placed on the stand-in map (recorded, not drawn).
package com.google.android.gms.maps.model;

/**
 * Icon, z-index and draggable are dropped here, while the Maps SDK Marker keeps and exposes them.
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean visible;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
