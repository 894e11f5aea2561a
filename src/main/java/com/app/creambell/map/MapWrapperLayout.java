/*
 * RelativeLayout that wraps a Google map and forwards touches to a custom info window view drawn
 * for one marker. setMap supplies the map and the vertical gap between the marker and the window,
 * and setMarkerWithInfoWindow names the marker and the view. dispatchTouchEvent uses both to
 * translate each touch into the window's own coordinates.
 */
package com.app.creambell.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;


public class MapWrapperLayout extends RelativeLayout {

    /**
     * Convenience constructor to use when
     * MapWrapperLayout is instantiated dynamically.
     */
    public MapWrapperLayout(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating
     * MapWrapperLayout from XML.
     */
    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    private GoogleMap map;
    private int markerOffsetY;
    private Marker markerWithInfoWindow;
    private View infoWindow;

    /**
     * markerOffsetY is the distance in pixels between the marker's screen point and the bottom
     * edge of the info window.
     */
    public void setMap(GoogleMap map, int markerOffsetY) {
        this.map = map;
        this.markerOffsetY = markerOffsetY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean isInfoWindowClicked = false;
        if (markerWithInfoWindow != null && markerWithInfoWindow.isInfoWindowShown()) {

            if (map != null && infoWindow != null) {
                // Converts the marker's position to its current screen pixel, so the translation
                // follows map pans and zooms.
                Point point = map.getProjection().toScreenLocation(markerWithInfoWindow.getPosition());

                MotionEvent infoMotionEvent = MotionEvent.obtain(ev);
                // The window is taken to sit centred above the marker. For a marker at (300, 500),
                // a 200 by 100 window and an offset of 40, a touch at (300, 360) becomes (100, 0),
                // the window's top centre.
                infoMotionEvent.offsetLocation(-point.x + infoWindow.getWidth() / 2,
                        -point.y + infoWindow.getHeight() + markerOffsetY);
                isInfoWindowClicked = infoWindow.dispatchTouchEvent(infoMotionEvent);

            }
        }
        // When the info window consumes the touch the map never sees it; otherwise the original
        // event goes to the children as usual.
        return isInfoWindowClicked || super.dispatchTouchEvent(ev);
    }

    public void setMarkerWithInfoWindow(Marker markerWithInfoWindow,
            View infoWindow) {
        this.markerWithInfoWindow = markerWithInfoWindow;
        this.infoWindow = infoWindow;
    }
}
