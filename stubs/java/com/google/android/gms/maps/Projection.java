// Stand-in for Play services' Projection: a plain linear projection of the whole world (longitude -180..180, latitude 90..-90) onto the view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public class Projection {

    private final int width;
    private final int height;

    Projection(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        // Play services instead projects through the camera with Mercator, so its points differ
        // from these.
        int x = (int) Math.round((location.longitude + 180.0) / 360.0 * width);
        int y = (int) Math.round((90.0 - location.latitude) / 180.0 * height);
        return new Point(x, y);
    }
}
