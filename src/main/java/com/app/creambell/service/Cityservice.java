/*
 * IntentService that downloads the city list, replaces the cached cities with it when it is
 * non-empty, and broadcasts LoadCity locally. onHandleIntent must create cityStore before calling
 * syncCities, which uses it.
 */
package com.app.creambell.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.CityDao;
import unnamed.CityItem;

public class Cityservice extends IntentService {


    public Cityservice() {
        super("Cityservice");

    }

    public Cityservice(String name) {
        super(name);
    }

    CityDao cityStore;

    private void syncCities() {

        ApiClient webService=new ApiClient();
        try
        {
            ArrayList<CityItem> syncdata = new ArrayList<>();
            syncdata = webService.getCities();
            // An empty response leaves the stored cities in place and sends no broadcast.
            if (syncdata.size() > 0)
            {
                cityStore.clearCities();
                cityStore.saveCities(syncdata);



                Intent syncdataproducts = new Intent("LoadCity");
                LocalBroadcastManager.getInstance(this).sendBroadcast(syncdataproducts);

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        cityStore=new CityDao(getApplicationContext());
        syncCities();

    }
}
