/*
 * Drives the splash, no-network and crash paths of the app under Robolectric and checks which
 * services and activities they start. Most tests build SplashActivity and read the application's
 * started-service queue through startedServices. That helper drains the queue, so each later call
 * sees only what the next launch started. The custom runner adds ExitTrap to Robolectric's
 * interceptors, so a System.exit from code in the instrumented configuration package records its
 * status in a static field instead of ending the test JVM. The crash test resets and reads that
 * field. Storage permission is granted before every test.
 */
package com.app.creambell;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.app.creambell.Activity.CheckInternetActivity;
import com.app.creambell.Activity.MainActivity;
import com.app.creambell.Activity.RegisterActivity;
import com.app.creambell.Activity.SplashActivity;
import com.app.creambell.service.CallService;
import com.app.creambell.service.Cityservice;
import com.app.creambell.service.ProductDataservice;
import com.app.creambell.configuration.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.Function;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, no network and crash restart. System.exit in App's code is trapped (see ExitTrapRunner). */
@RunWith(LaunchTest.ExitTrapRunner.class)
@Config(instrumentedPackages = "com.app.creambell.configuration")
public class LaunchTest extends AppTest {

    /**
     * Runs before every test, so each one starts with write access to external storage already
     * granted.
     */
    @Before
    public void storageGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void newInstallStartsSyncServicesThenRegisterAfterTwoSeconds() {
        // On a new install the session is empty, and the splash must start the product sync,
        // CallService twice and the city sync, in that exact order; the list compares classes
        // only, so extras are checked in another test.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Arrays.asList(ProductDataservice.class, CallService.class, CallService.class, Cityservice.class),
                startedServices().stream().map(AppTest::classOf).collect(Collectors.toList()));
        // 1900 ms and then 100 ms more bracket the splash delay: nothing may start before 1.9 s,
        // and RegisterActivity must be started by 2.0 s, so a delay outside that window fails one
        // of the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(startedActivity(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(RegisterActivity.class, startedActivity(splash));
        // Starting the next screen is not enough; the splash must also finish itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedStorageCreatesTheProductFolder() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Calls the result callback directly with request code 1, as if the system had answered,
        // and the check below expects the grant to create the product folder under external
        // storage.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(Environment.getExternalStorageDirectory(), "CreamBell/Product").isDirectory());
    }

    @Test
    public void registeredSignedInOrSkippedUserGetsMain() {
        // Three separate ways to count as known: a stored session code, a user id, or a skipped
        // login; each one alone must lead to MainActivity.
        Runnable[] states = {() -> session().saveSessionCode(3), () -> session().setUserId(3),
                () -> session().setSkipLogin(true)};
        for (Runnable state : states) {
            // Cleared first so only one of the three states is set per pass, and an earlier pass
            // cannot make a later one succeed.
            session().clearSession();
            state.run();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(MainActivity.class, startedActivity(splash));
        }
    }

    @Test
    public void dailySyncRunsOncePerDay() {
        // A sync date in the past makes this launch the first of the day: the first two services
        // then carry 1 in their extras, and the splash must store todayDate().
        session().setLastSyncDate("01-01-2000");
        Robolectric.buildActivity(SplashActivity.class).setup();
        List<Intent> firstToday = startedServices();
        assertEquals(1, firstToday.get(0).getIntExtra("fromproduct", -1));
        assertEquals(1, firstToday.get(1).getIntExtra("from", -1));
        assertEquals(SplashActivity.todayDate(), session().getLastSyncDate());
        // A second launch on the same day, with the stored date now equal to todayDate(), must
        // start the same services with 0 and 11 instead; startedServices drained the queue above,
        // so these intents come only from this launch.
        Robolectric.buildActivity(SplashActivity.class).setup();
        List<Intent> again = startedServices();
        assertEquals(0, again.get(0).getIntExtra("fromproduct", -1));
        assertEquals(11, again.get(1).getIntExtra("from", -1));
    }

    @Test
    public void retryWaitsForNetworkThenOpensMain() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CheckInternetActivity screen = Robolectric.buildActivity(CheckInternetActivity.class).setup().get();
        // With no active network, retry must neither open anything nor close the screen.
        click(screen, R.id.bt_retry);
        assertNull(startedActivity(screen));
        assertFalse(screen.isFinishing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(screen, R.id.bt_retry);
        assertEquals(MainActivity.class, startedActivity(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void crashHandlerRestartsSplashAndLogsTrace() throws Exception {
        // status is static and outlives each test, so it is reset to -1, a value the expected 0
        // cannot be mistaken for.
        ExitTrap.status = -1;
        // Thrown on a separate thread so the exception reaches the uncaught-exception handler
        // instead of failing the test; join waits until the handler is done, and it is expected to
        // log the trace, start SplashActivity and call System.exit(0).
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        assertEquals(0, ExitTrap.status);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class, classOf(restart));
        assertTrue(ShadowLog.getLogsForTag("UN_CAUGHT_EXCEPTION").get(0).msg.contains("IllegalStateException: boom"));
    }

    /**
     * Pops every service intent the application has started so far; the queue is consumed, so a
     * second call returns only services started after the first.
     */
    private List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
        }
        return started;
    }

    /** Runs the tests with System.exit calls of instrumented classes recorded in ExitTrap instead of ending the JVM. */
    public static class ExitTrapRunner extends RobolectricTestRunner {
        public ExitTrapRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Copies Robolectric's own interceptors before adding ExitTrap, so the default ones
            // still apply.
            List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
            interceptors.add(new ExitTrap());
            return interceptors;
        }
    }

    /**
     * status is volatile because the crash test writes it on the crashing thread and reads it on
     * the test thread.
     */
    public static class ExitTrap extends Interceptor {
        static volatile int status = -1;

        public ExitTrap() {
            super(new MethodRef(System.class, "exit"));
        }

        /**
         * Both intercept routes below end here; it only records the code and returns, so the
         * caller keeps running.
         */
        public static void exit(int code) {
            status = code;
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // Route for calls dispatched through a function: params[0] is the boxed int argument
            // of System.exit, and null is returned because exit is void.
            return (type, self, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Route for invokedynamic call sites: the requested type is that of System.exit(int),
            // which exit(int) here matches; any other type would throw NoSuchMethodException.
            return MethodHandles.lookup().findStatic(ExitTrap.class, "exit", type);
        }
    }
}
