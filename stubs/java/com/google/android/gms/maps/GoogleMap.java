// Stand-in for Play services' GoogleMap: keeps the markers of a MapView; draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class GoogleMap {

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    /** The one marker of this map whose info window is shown, or null. */
    private final AtomicReference<Marker> shownInfoWindow = new AtomicReference<>();

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, shownInfoWindow);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        shownInfoWindow.set(null);
    }

    /**
     * Ignores the camera's position and zoom, unlike Play services, whose projection follows the
     * map's current camera.
     */
    public Projection getProjection() {
        return new Projection(view.getWidth(), view.getHeight());
    }
}
