// Stand-in for Play services' Marker: a marker of a GoogleMap; one marker of a map shows its info window at a time.
package com.google.android.gms.maps.model;

import java.util.concurrent.atomic.AtomicReference;

public class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final AtomicReference<Marker> shownInfoWindow;

    /** shownInfoWindow is the map's slot for the marker whose info window is shown. */
    public Marker(MarkerOptions options, AtomicReference<Marker> shownInfoWindow) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.shownInfoWindow = shownInfoWindow;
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

    public void showInfoWindow() {
        shownInfoWindow.set(this);
    }

    public void hideInfoWindow() {
        shownInfoWindow.compareAndSet(this, null);
    }

    public boolean isInfoWindowShown() {
        return shownInfoWindow.get() == this;
    }
}
