/*
 * Broadcast receiver for connectivity changes that, whenever NetworkUtil reports any status other
 * than NO_NET, queues three CallService jobs. The jobs with from codes 4, 5 and 10 resync wishlist
 * favourites, reload the feedback list and run the once-a-day product and filter check. They run
 * in that order because IntentService handles its queue one intent at a time.
 */
package com.app.creambell.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.app.creambell.service.CallService;

import unnamed.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {

            Log.v("NETTTT", "test");
            NetworkUtil.Status status = NetworkUtil.getConnectivityStatus(context);
            if(status!=NetworkUtil.Status.NO_NET) {
                if (status == NetworkUtil.Status.MOBILE) {

                } else if (status == NetworkUtil.Status.WIFI) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    final String id = "Wifi-" + wifiInfo.getSSID();

                } else if (status == NetworkUtil.Status.OTHERS) {

                }
                Log.v("NETTTT", "testok");
                // The same three starts run for mobile, Wi-Fi and other links; the type branches
                // above do not change which jobs are queued.
                context.startService(new Intent(context, CallService.class).putExtra("from",4));
                context.startService(new Intent(context, CallService.class).putExtra("from",5));
                context.startService(new Intent(context, CallService.class).putExtra("from",10));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
