/*
 * Checks whether device settings allow high-accuracy location for the given activity, and asks the
 * user to change them when they don't. The constructor builds a GoogleApiClient with the location
 * API and registers this object for its connection callbacks. It then starts the settings check
 * and connects. When a change is needed, the system resolution screen opens on the activity with
 * request code 1, so that activity's onActivityResult receives the user's answer. The connection
 * callbacks do nothing, and no location updates are requested here.
 */
package unnamed;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class LocationUpdater implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    GoogleApiClient googleApiClient;
    Activity activity;

    public LocationUpdater(Activity activity){
        this.activity=activity;
        googleApiClient=buildApiClient();

        if(googleApiClient!=null){

            requestLocationSettings();
            googleApiClient.connect();

        }
    }

    public GoogleApiClient buildApiClient(){

        GoogleApiClient locationApiClient=new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        return locationApiClient;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void requestLocationSettings() {

        // The request only describes what the settings must support: high accuracy, a wanted
        // interval of 30000 ms (30 s) and a fastest interval of 5000 ms (5 s).
        LocationRequest locationRequest=LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(30000).setFastestInterval(5000);
        LocationSettingsRequest.Builder builder=new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result= LocationServices.SettingsApi.checkLocationSettings(googleApiClient,builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status=locationSettingsResult.getStatus();

                switch (status.getStatusCode()){
                    // settings already satisfied
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    // the user has to be asked to change the settings
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try{
                            // Request code 1 is the value the activity has to look for in
                            // onActivityResult to see the user's choice.
                            status.startResolutionForResult(activity,1);
                        }catch (IntentSender.SendIntentException e){

                        }

                        break;

                    // Other codes, such as SETTINGS_CHANGE_UNAVAILABLE, leave the settings as they
                    // are and tell the user nothing.
                    default:
                        break;
                }


            }
        });
    }



    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }
}
