/*
 * Base that each Robolectric test of the app builds on. Before each test it puts in place a fresh
 * LocalBroadcastManager, a started BackendServer and the app's API base URL pointing at that
 * server, and it stops the server afterwards. Tests then open screens, act on views by id and
 * wait, with the main looper idled, for the app's asynchronous work to land.
 */
package com.app.creambell;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.creambell.configuration.App;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import start.StartApp;
import unnamed.ApiClient;
import unnamed.OtpVerifyRequest;
import unnamed.SessionManager;
import unnamed.UserUpdateRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the backend stand-in on 127.0.0.1 for each test, and the system's part
 * (starting services, letting AsyncTasks finish, opening started activities).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer backend;
    protected Application app;

    /**
     * LocalBroadcastManager is a static singleton that would outlive the test, so that screens of
     * earlier tests still got this test's broadcasts: each test starts with a fresh one.
     */
    @Before
    public void startBackend() throws Exception {
        // Clearing the private static mInstance makes the next getInstance build a new manager.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        backend = BackendServer.start();
        // Set for each test, since each test starts a new server.
        App.apiBaseUrl = backend.baseUrl();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected SessionManager session() {
        return new SessionManager(app);
    }

    /** Runs every service the app started, as the system would, until none is left. */
    protected void runServices() throws Exception {
        StartApp.runStartedServices();
    }

    /** Idles the main looper until the condition holds, letting AsyncTasks finish. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s. The condition is checked before the deadline, so one met on the
        // last round still passes, and the 20 ms sleep between rounds gives background work time
        // to finish and post its result.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever is queued on the main looper, such as onPostExecute and local
            // broadcast deliveries.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Opens a screen as the system would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through creation, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the given one started last, as the system would. */
    protected static Activity openStarted(Activity from) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // started activities in order; startedActivity only peeks.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(classOf(intent).asSubclass(Activity.class), intent);
    }

    protected Class<?> startedActivity(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    protected static Class<?> classOf(Intent intent) {
        try {
            // Needs an explicit component, and the class it names must be on the test classpath.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String error(Activity activity, int id) {
        // Null when the field has no error set.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Records the local broadcasts with the given actions. */
    protected List<String> listen(String... actions) {
        List<String> got = new ArrayList<>();
        // One receiver records every action, in arrival order, into the returned list. The list
        // fills only as the main looper delivers, so read it after waitFor.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        };
        for (String action : actions) {
            // Registered on the manager made fresh in startBackend, so it hears only this test's
            // broadcasts.
            LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(action));
        }
        return got;
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Registers and verifies a user at the backend through the app's ApiClient; returns its id. */
    protected int registeredUser(String mobile, String password) {
        UserUpdateRequest user = new UserUpdateRequest();
        user.setName("Asha");
        user.setMobileNo(mobile);
        user.setEmailId("asha@mail.com");
        user.setPassword(password);
        user.setCityId(1);
        // These calls run on the test thread, not in an AsyncTask, so no looper idling is needed.
        ApiClient client = new ApiClient();
        client.registerUser(user);
        OtpVerifyRequest verify = new OtpVerifyRequest();
        verify.setMobileNo(mobile);
        // The OTP comes from the server's record of the last one for this number.
        verify.setOtp(backend.lastOtp(mobile));
        verify.setOtpType(1);
        // The returned id is the code of the verify response.
        return client.validateMobile(verify).getResponseCode();
    }
}
