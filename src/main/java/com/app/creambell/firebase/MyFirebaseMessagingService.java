/*
 * Receives Firebase Cloud Messaging data messages, takes the message and title strings from the
 * data map and hands them to UtilService as intent extras. Missing keys become empty strings, so
 * when the service starts it gets both extras.
 */
package com.app.creambell.firebase;

import android.content.Intent;
import android.util.Log;

import com.app.creambell.service.UtilService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;


public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Kept as a field, but overwritten with the payload title or an empty string on each message
     * before being forwarded.
     */
    String messageTitle = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        Log.d("MyFirebaseMsgService", "NotificationMessage Body: " + remoteMessage.getData().toString());
        // Starts as the whole data map rendered as text; the block below replaces it with the
        // message entry or an empty string.
        String messageBody = remoteMessage.getData().toString();
        if(messageBody!=null) {
            try {

                if (remoteMessage.getData().get("message") != null) {
                    messageBody = remoteMessage.getData().get("message");
                } else {
                    messageBody = "";
                }
                if (remoteMessage.getData().get("title") != null) {
                    messageTitle = remoteMessage.getData().get("title");
                } else {
                    messageTitle = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // The extras FCM_MSG and TITLE carry the extracted text; if the service fails to
                // start, the error is printed and the message is dropped.
                startService(new Intent(this, UtilService.class).putExtra("FCM_MSG", messageBody).putExtra("TITLE", messageTitle));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
