// Stand-in for Play services' LocationSettingsStatusCodes: the status codes of a settings check.
package com.google.android.gms.location;

public class LocationSettingsStatusCodes {

    /** The settings already allow the request. */
    public static final int SUCCESS = 0;
    /** The user has to turn location on first. */
    public static final int RESOLUTION_REQUIRED = 6;
}
