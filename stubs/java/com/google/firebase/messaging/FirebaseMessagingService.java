// Stand-in for Firebase Cloud Messaging's service: a start intent's extras arrive as one RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    /**
     * The extra "from" becomes the sender; every other extra becomes a data entry, as a string.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String from = null;
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    String text = value == null ? null : String.valueOf(value);
                    // Only "from" is set apart here; Firebase also keeps its reserved keys, such
                    // as collapse_key and those starting with "google.", out of the data map.
                    if ("from".equals(key)) {
                        from = text;
                    } else {
                        data.put(key, text);
                    }
                }
            }
            onMessageReceived(new RemoteMessage(from, data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
