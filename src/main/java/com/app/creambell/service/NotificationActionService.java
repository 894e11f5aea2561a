/*
 * Handles a notification action in one of two ways. While AppUtils.sessionFlag is 0 it opens
 * MainActivity with a NotificationTab extra of 6. Otherwise it sends a local loadNotification
 * broadcast to whichever screen listens for it.
 */
package com.app.creambell.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.app.creambell.Activity.MainActivity;

import unnamed.AppUtils;

public class NotificationActionService extends IntentService {

    public NotificationActionService() {
         super("NotificationActionService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            if(AppUtils.sessionFlag == 0) {
                Log.v("Notification","service");
                Intent openActivity = new Intent(this, MainActivity.class);
                // NEW_TASK is needed to start an activity from a service; CLEAR_TOP reuses an
                // existing MainActivity and closes the activities above it.
                openActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openActivity.putExtra("NotificationTab", 6);
                startActivity(openActivity);
            }
            else
            {

                Intent openPopup = new Intent("loadNotification");
                LocalBroadcastManager.getInstance(this).sendBroadcast(openPopup);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
