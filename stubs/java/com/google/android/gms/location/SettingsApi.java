// Stand-in for Play services' SettingsApi: checks the device's GPS provider through its LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    /** Status 0: the settings already allow the request. */
    public static final int SUCCESS = 0;
    /** Status 6: the user has to turn location on first. */
    public static final int RESOLUTION_REQUIRED = 6;

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Status status = new Status(gps ? SUCCESS : RESOLUTION_REQUIRED);
        return new PendingResult<>(new LocationSettingsResult(status, new LocationSettingsStates(gps)));
    }
}
