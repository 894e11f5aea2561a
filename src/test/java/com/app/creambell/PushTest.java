/*
 * Feeds push messages, notification taps and token refreshes to the app's Firebase and
 * notification services under Robolectric. push() starts MyFirebaseMessagingService with "message"
 * and "title" extras and checks that it started UtilService. runServices then runs that intent,
 * and the tests inspect posted notifications, offers in OfferDao and the LoadOffer broadcasts
 * counted by listen. The message prefix chooses the path: "1#" plus a picture URL, plain text, or
 * "2#"/"3#", which wait. AppUtils.sessionFlag is static and shared, so the tests that touch it
 * reset it to 0 in finally.
 */
package com.app.creambell;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.app.creambell.Activity.MainActivity;
import com.app.creambell.firebase.MyFirebaseInstanceIDService;
import com.app.creambell.firebase.MyFirebaseMessagingService;
import com.app.creambell.service.NotificationActionService;
import com.app.creambell.service.UtilService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.NotificationItem;
import unnamed.OfferDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20-22: push message (UtilService prefixes), notification tap, token refresh. */
public class PushTest extends AppTest {

    /** Records the local broadcasts with the given action. */
    /** Delivers a push message as Firebase would; returns the UtilService intent it started. */
    private Intent push(String message, String title) {
        Intent intent = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("message", message).putExtra("title", title);
        // startCommand delivers the intent through onStartCommand. peekNextStartedService leaves
        // the started intent queued, so runServices can still run it afterwards.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(UtilService.class, classOf(started));
        return started;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private ArrayList<NotificationItem> offers() {
        return new OfferDao(app).getOffers(0);
    }

    @Test
    public void pictureOfferPushPostsPictureNotificationSavesOfferAndBroadcasts() throws Exception {
        // The picture URL points at the test backend, so the picture can be fetched when the
        // message is handled.
        String url = backend.baseUrl() + "offers/summer.jpg";
        List<String> broadcasts = listen("LoadOffer");

        push("1#" + url, "Summer treat");
        runServices();

        // Exactly one notification must be posted: the title as its text, a picture, and a content
        // intent that starts NotificationActionService.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Summer treat", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(NotificationActionService.class,
                classOf(shadowOf(notification.contentIntent).getSavedIntent()));
        ArrayList<NotificationItem> saved = offers();
        assertEquals(1, saved.size());
        assertEquals("Summer treat", saved.get(0).getTitle());
        // The offer keeps the URL as its image, and as its file name the image that
        // ApiClient.getByUrl returns for the same URL.
        assertEquals(url, saved.get(0).getImage());
        assertEquals(new ApiClient().getByUrl(url).getImage(), saved.get(0).getFileName());
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void pictureOfferPushWithoutPictureFallsBackToTextAndSavesNothing() throws Exception {
        // The "missing" path yields no picture. The notification is still posted, as text without
        // a picture, and no offer is saved.
        push("1#" + backend.baseUrl() + "offers/missing", "Lost offer");
        runServices();

        assertEquals(1, notifications().size());
        assertNull(notifications().get(0).extras.get(Notification.EXTRA_PICTURE));
        assertTrue(offers().isEmpty());
    }

    @Test
    public void plainTextPushPostsTextNotificationAndSavesOffer() throws Exception {
        List<String> broadcasts = listen("LoadOffer");

        push("Two scoops for one today", "Weekend deal");
        runServices();

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Weekend deal", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
        ArrayList<NotificationItem> saved = offers();
        assertEquals(1, saved.size());
        assertEquals("Weekend deal", saved.get(0).getTitle());
        // For plain text the message itself is stored in the offer's image field.
        assertEquals("Two scoops for one today", saved.get(0).getImage());
        assertEquals("", saved.get(0).getFileName());
        assertEquals(1, broadcasts.size());
    }

    /**
     * "2#" and "3#" wait 3 to 6 minutes before the reload: only the wait is checked here (no
     * notification, offer or service in the meantime); the worker is then interrupted.
     */
    @Test
    public void reloadPushesWaitWithoutNotifyingOrSaving() throws Exception {
        for (String message : new String[] {"2#", "3#"}) {
            Intent intent = push(message, "");
            // Takes the UtilService intent off the queue, so the later peek sees only what the
            // worker might start.
            shadowOf(app).getNextStartedService();
            // The service is created but not started. onHandleIntent is called by reflection on a
            // separate thread, so the wait cannot block the test thread.
            IntentService service = Robolectric.buildService(UtilService.class, intent).create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            Thread worker = new Thread(() -> {
                try {
                    handle.invoke(service, intent);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            worker.start();
            // join(1000) returns after at most one second; if the worker is still alive then, it
            // is still waiting.
            worker.join(1000);
            try {
                assertTrue(message + " should still be waiting", worker.isAlive());
                assertTrue(notifications().isEmpty());
                assertTrue(offers().isEmpty());
                assertNull(shadowOf(app).peekNextStartedService());
            } finally {
                // The interrupt ends the wait, and the untimed join makes sure the worker has
                // stopped before the next prefix or test.
                worker.interrupt();
                worker.join();
            }
        }
    }

    @Test
    public void notificationTapWithoutMainScreenOpensItOnTheNotificationsTab() throws Exception {
        // With sessionFlag 0, the tap service must start MainActivity with NotificationTab 6, and
        // that screen must open on tab 2.
        AppUtils.sessionFlag = 0;
        app.startService(new Intent(app, NotificationActionService.class));
        runServices();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class, classOf(started));
        assertEquals(6, started.getIntExtra("NotificationTab", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        try {
            assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        } finally {
            main.finish();
            AppUtils.sessionFlag = 0;
        }
    }

    @Test
    public void notificationTapWithMainScreenOpenSwitchesItToTheNotificationsTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            // After setup the main screen has set sessionFlag to 1, which is the state the tap
            // service reads.
            assertEquals(1, AppUtils.sessionFlag);
            while (shadowOf(app).getNextStartedActivity() != null) {
                // the permission request of the main screen
            }
            ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
            assertEquals(0, pager.getCurrentItem());
            // With the screen open, the tap must send loadNotification once and start no activity,
            // and the pager must move from tab 0 to tab 2.
            List<String> broadcasts = listen("loadNotification");
            app.startService(new Intent(app, NotificationActionService.class));
            runServices();

            assertEquals(1, broadcasts.size());
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals(2, pager.getCurrentItem());
        } finally {
            AppUtils.sessionFlag = 0;
        }
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent(app, MyFirebaseInstanceIDService.class))
                .create().startCommand(0, 1);

        // The expected line is built from the same token source, and any matching entry under the
        // tag counts, because the results are combined with OR.
        String expected = "Refreshed token: " + FirebaseInstanceId.getInstance().getToken();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseIIDService")) {
            logged |= item.msg.equals(expected);
        }
        assertTrue(logged);
    }
}
