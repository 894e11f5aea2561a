/*
 * Handles push messages delivered as intents, choosing an action from a marker in the FCM_MSG
 * extra. For an offer, the rest of the text is used as an image URL. loadImage fetches a Base64
 * image through ApiClient, showOffer posts a picture notification or falls back to text,
 * downloadFile queues the same URL with DownloadManager, and saveOffer stores a record and
 * broadcasts LoadOffer. The message and title fields are set at the start of each intent and read
 * by the helpers. imageData, which loadImage fills, is read by onHandleIntent to decide whether an
 * offer is saved. The other markers start a service after a random delay, and unmarked messages
 * give a text notification plus a saved record.
 */
package com.app.creambell.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.app.creambell.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import unnamed.ApiClient;
import unnamed.ImageItem;
import unnamed.NotificationItem;
import unnamed.OfferDao;
import unnamed.SessionManager;

/**
 * As an IntentService, each intent runs on one worker thread in arrival order, so a sleeping
 * intent holds back the ones queued after it.
 */
public class UtilService extends IntentService {
    String message = "";
    String title = "";
    Random random = new Random();
    /**
     * Upper bound, exclusive, on the extra seconds of delay added to the three-minute wait before
     * starting another service.
     */
    int randomRange = 180;
    /**
     * Filled with the raw Base64 image text when loadImage gets an item back; onHandleIntent
     * clears it before each offer so a stale value from an earlier intent cannot trigger a save.
     */
    String imageData = null;
    OfferDao database;
    SessionManager session;

    public UtilService() {
        super("UtilService");
    }

    /**
     * Posts a big-picture notification with the decoded offer image; any exception is printed and
     * no notification appears.
     */
    private void showNotification(String title, Bitmap icon) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent notificationIntent = new Intent(this, NotificationActionService.class);

                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // A random request code from 1 to 1000 keeps each PendingIntent distinct, so
                // FLAG_ONE_SHOT on one notification does not consume another's tap action.
                PendingIntent intent = PendingIntent.getService(this, random.nextInt(1000) + 1, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Creating a channel with an id that already exists is allowed, so calling
                    // this on every notification is harmless; on API 26 and above the notification
                    // must name this channel.
                    NotificationChannel channel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this

                        , "channel-01")
                        .setSmallIcon(R.drawable.alert).setContentTitle("CreamBell Offers").setContentText(title)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon));

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addNextIntent(notificationIntent);
                stackBuilder.getPendingIntent(random.nextInt(1000) + 1, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(intent);
                // Random ids from 1 to 1000 mean successive offers usually stack instead of
                // replacing each other, though two can draw the same id.
                notificationManager.notify(random.nextInt(1000) + 1, notificationBuilder.build());
            } else {
                Intent notificationIntent = new Intent(this, NotificationActionService.class);

                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent intent = PendingIntent.getService(this, random.nextInt(1000) + 1, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

                // Below API 26 there are no channels, so the sound is set on the notification
                // itself.
                Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.alert)

                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.alert))
                        .setContentTitle("CreamBell")

                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon))
                        .setContentText(title).setAutoCancel(true)
                        .setSound(notificationSoundUri).setContentIntent(intent);

                NotificationManager mNotifyMgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                mNotifyMgr.notify(random.nextInt(1000) + 1, mBuilder.build());

                Log.v("Random", "count" + random.nextInt(1000) + "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null or empty input, and also when the bytes are not a decodable image.
     * Invalid Base64 throws IllegalArgumentException, which loadImage catches.
     */
    private static Bitmap decodeBase64Bitmap(String value) {
        Bitmap bitmap = null;
        if (value != null && !value.equals("")) {
            byte[] imageBytes;
            imageBytes = Base64.decode(value, Base64.DEFAULT);
            if (imageBytes != null)
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
                        imageBytes.length);
        }
        return bitmap;
    }

    /**
     * Returns null when the URL is null or empty, when the client returns no item, or on any
     * exception. Trimming lets a URL with stray spaces from the message still resolve.
     */
    private Bitmap loadImage(String url) {
        Bitmap b = null;
        try {
            if (url != null && !TextUtils.isEmpty(url)) {
                ApiClient client = new ApiClient();
                ImageItem imageItem = client.getByUrl(url.trim());
                if (imageItem != null) {
                    imageData = imageItem.getImage();
                    b = decodeBase64Bitmap(imageItem.getImage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Builds one record with the current title. The image field gets the message text and the file
     * name field gets strFile, which is the Base64 data for offers and empty for plain messages.
     * The date is formatted to minute precision.
     */
    private void saveOffer(String strFile) {

        try {
            ArrayList<NotificationItem> list = new ArrayList<NotificationItem>();
            database = new OfferDao(UtilService.this);
            session = new SessionManager(this);
            list.clear();
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String formattedDate = df.format(c.getTime());
            NotificationItem item = new NotificationItem();
            item.setTitle(title);
            item.setImage(message);
            item.setFileName(strFile);
            item.setDate(formattedDate + "");
            // Stores 0 when no user is signed in.
            if (session.getUserId() != 0) {

                item.setNotifyId(session.getUserId());
            } else {
                item.setNotifyId(0);
            }

            list.add(item);

            if (list.size() > 0) {
                // The LoadOffer broadcast is sent only after saveOffers returns; if saving throws,
                // the catch skips the broadcast.
                database.saveOffers(list);

                Intent intent = new Intent("LoadOffer");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Text-only version of showNotification, used when no image can be loaded or the message
     * carries no marker.
     */
    private void showTextNotification(String title) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent notificationIntent = new Intent(this, NotificationActionService.class);

                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent intent = PendingIntent.getService(this, random.nextInt(1000) + 1, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this

                        , "channel-01")
                        .setSmallIcon(R.drawable.alert).setContentTitle("CreamBell")
                        .setAutoCancel(true)
                        .setContentText(title);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addNextIntent(notificationIntent);
                stackBuilder.getPendingIntent(random.nextInt(1000) + 1, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(intent);
                // On API 26 and above the id is fixed at 1, so each new text notification replaces
                // the previous one; below that a random id is used as in showNotification.
                notificationManager.notify(1, notificationBuilder.build());
            } else {


                Intent notificationIntent = new Intent(this, NotificationActionService.class);

                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent intent = PendingIntent.getService(this, random.nextInt(1000) + 1, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

                Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.alert)



                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.alert))
                        .setContentTitle("CreamBell")

                        .setContentText(title).setAutoCancel(true)
                        .setSound(notificationSoundUri).setContentIntent(intent);

                NotificationManager mNotifyMgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                mNotifyMgr.notify(random.nextInt(1000) + 1, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the URL for background download to a hidden folder under the public external storage
     * root. A null URL or a file name without a dot throws, which is caught here, and nothing is
     * queued.
     */
    public void downloadFile(String urlStr) {
        try {

            final File directory = new File(Environment.getExternalStorageDirectory() + "/" + ".Creambelloffer");
            if (!directory.exists()) directory.mkdirs();

            // For a URL ending in /img/offer.jpg this gives "offer.jpg"; the next line then gives
            // "offer", and lastIndexOf('.') returning -1 makes that substring throw.
            String fileName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());
            String prefix = fileName.substring(0, fileName.lastIndexOf('.'));
            String suffix = urlStr.substring(urlStr.lastIndexOf("."));

            DownloadManager mManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(urlStr);
            DownloadManager.Request mRequest = new
                    DownloadManager.Request(downloadUri);
            mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Offer")
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir("/.CreambellOffer", fileName);

            // enqueue only schedules the download, so this method returns before the file arrives.
            mManager.enqueue(mRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter is the image URL, while the notification text comes from the title field set
     * in onHandleIntent. The returned bitmap is null when only a text notification was shown.
     */
    public Bitmap showOffer(String message) {
        Bitmap b = null;
        try {
            b = loadImage(message);
            if (b != null) {
                showNotification(title, b);
            } else {
                showTextNotification(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showTextNotification(title);
        }
        return b;

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // If FCM_MSG is missing, message is null and the contains call throws; the outer catch
            // then ends handling silently.
            message = intent.getStringExtra("FCM_MSG");
            title = intent.getStringExtra("TITLE");
            // The message prefix selects the action: "1#" offer, "2#" product data, "3#" call service
            if (message.contains("1#")) {
                // replace removes every "1#" in the text, not just the first, leaving the URL.
                message = message.replace("1#", "");
                imageData = null;
                showOffer(message);
                // Runs even when the image lookup failed, so the file download is queued
                // regardless of whether a picture notification was shown.
                downloadFile(message);

                // imageData is cleared above and set only when loadImage gets an item back, so no
                // offer is saved if the lookup fails or throws.
                if (imageData == null) return;
                saveOffer(imageData);

            } else if (message.contains("2#")) {
                try {
                    int randomnumber = random.nextInt(randomRange);
                    Log.v("CREAMBELLTEST", " Before Thread: randomnumber:" + randomnumber);
                    // The delay is 180 seconds plus 0 to 179 more, e.g. randomnumber 42 gives
                    // 222000 ms, about 3 minutes 42 seconds, which spreads devices that got the
                    // same push over several minutes.
                    Thread.sleep(180000 + (randomnumber * 1000));
                    Log.v("CREAMBELLTEST", "CALL");
                    Intent service = new Intent(this.getApplicationContext(), ProductDataservice.class).putExtra("fromproduct", 1);
                    startService(service);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.contains("3#")) {
                try {
                    int randomnumber = random.nextInt(randomRange);
                    Log.v("CREAMBELLTEST", " Before Thread: randomnumber:" + randomnumber);
                    Thread.sleep(180000 + (randomnumber * 1000));
                    Log.v("CREAMBELLTEST", "CALLOPTION");
                    // Same randomized delay as the "2#" branch; the extra tells CallService the
                    // start came from here.
                    startService(new Intent(this.getApplicationContext(), CallService.class).putExtra("from", 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showTextNotification(title);
                // Plain messages are still stored, with an empty file name, so they show up in the
                // saved list along with offers.
                saveOffer("");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
