/*
 * IntentService that fetches the signed-in user's profile, stores it through ProfileDao, and
 * broadcasts loadProfile locally when the insert reports success. onHandleIntent creates the
 * session, client, request and DAO before calling syncProfile, which reads all four fields.
 */
package com.app.creambell.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import unnamed.ApiClient;
import unnamed.OtpVerifyRequest;
import unnamed.ProfileDao;
import unnamed.SessionManager;
import unnamed.UserProfile;

public class Profileservice extends IntentService {

    public Profileservice() {
        super("Profileservice");
    }

    public Profileservice(String name) {
        super(name);
    }

    ApiClient webService;
    ProfileDao profileStore;
    UserProfile profile = new UserProfile();
    SessionManager prefs;
    OtpVerifyRequest profileRequest;

    private void syncProfile() {

        // The request carries only the user id from SessionManager; the fetch runs before the try,
        // so an exception from it is not caught in this method.
        profileRequest.setUserId(prefs.getUserId());
        profile = webService.getProfile(profileRequest);
       try
        {
            if(profile!=null) {

                // The old profile is deleted only when the server returns a positive user id.
                // Otherwise insertProfile runs without a delete first.
                if(profile.getUserId() > 0)
                {
                    profileStore.deleteProfile();
                }


                // The broadcast is sent only when insertProfile returns a positive value; a null
                // profile skips both the store and the broadcast.
                if(profileStore.insertProfile(profile) > 0)
                {

                    Intent syncprofile = new Intent("loadProfile");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(syncprofile);

                }
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        prefs = new SessionManager(this);
        webService = new ApiClient();
        profileRequest = new OtpVerifyRequest();
        profileStore = new ProfileDao(this);
        syncProfile();
    }
}
