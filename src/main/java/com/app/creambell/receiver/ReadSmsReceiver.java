/*
 * Broadcast receiver for incoming SMS that pulls a numeric one-time code out of messages whose
 * sender matches a fixed token. The code reaches the app through a local broadcast named ReadOTP,
 * carried in its message extra.
 */
package com.app.creambell.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class ReadSmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Log.v("READSMS", "OK");

            Bundle bundle = intent.getExtras();
            // The raw PDUs of the message; a missing extras bundle or key throws here, and the
            // outer catch prints the error.
            Object[] pdus = (Object[]) bundle.get("pdus");
            String format = bundle.getString("format");

            SmsMessage[] mesg = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                // From Android M the format extra is passed so each PDU is decoded in its own
                // encoding; older releases only offer the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mesg[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                } else {
                    mesg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                }

            }
            String senderNumber = "";

            // Only the first PDU's body and sender are read, so digits in later parts of a
            // multipart message are never searched.
            String message = mesg[0].getMessageBody().trim();
            senderNumber = mesg[0].getOriginatingAddress();
            senderNumber = senderNumber.toLowerCase();
            String code = null;
            // Both sides are lowercased, so the check ignores case and matches the token anywhere
            // in the sender address.
            if (senderNumber.contains("NVTMOB".toLowerCase())) {
                String pattern = "[0-9]+";

                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(message);
                // find takes the first run of digits: for a body of Your code is 4821, valid 10
                // min, the code sent is 4821.
                if (m.find()) {

                    code = m.group(0);
                    Intent intent1 = new Intent("ReadOTP");
                    intent1.putExtra("message", code);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
