// Stand-in for the Maps projection: Web Mercator around the camera target, centred in the map view.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final View view;

    Projection(CameraPosition camera, View view) {
        this.camera = camera;
        this.view = view;
    }

    private static double[] world(LatLng point, double size) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        double x = (point.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[] {x, y};
    }

    /**
     * Ignores bearing, tilt and map padding, which the Maps projection takes into account.
     */
    public Point toScreenLocation(LatLng location) {
        double size = 256.0 * Math.pow(2.0, camera.zoom);
        double[] center = world(camera.target, size);
        double[] point = world(location, size);
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        return new Point((int) Math.round(width / 2.0 + point[0] - center[0]),
                (int) Math.round(height / 2.0 + point[1] - center[1]));
    }
}
