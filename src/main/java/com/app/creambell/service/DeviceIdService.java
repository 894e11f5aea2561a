/*
 * IntentService that sends the stored device id to the server and records in SessionManager
 * whether registration succeeded. onHandleIntent creates prefs and webService before calling
 * registerDevice, which needs both.
 */
package com.app.creambell.service;

import android.app.IntentService;
import android.content.Intent;

import unnamed.ApiClient;
import unnamed.SessionManager;

public class DeviceIdService extends IntentService {


    public DeviceIdService() {
        super("DeviceIdService");

    }


    ApiClient webService;
    SessionManager prefs;
    public DeviceIdService(String name) {
        super(name);
    }


    private void registerDevice() {
        try {

            int response = webService.insertDeviceId(prefs.getDeviceId());

            // Any non-zero response counts as registered; if the call throws, the stored flag
            // keeps its previous value.
            if(response!=0) {
                prefs.setDeviceRegistered(true);
            }
            else
            {
                prefs.setDeviceRegistered(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        prefs=new SessionManager(getApplicationContext());
        webService = new ApiClient();
        registerDevice();
    }
}
