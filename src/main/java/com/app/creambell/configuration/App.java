/*
 * Application subclass that installs MultiDex when the base context attaches, swaps in its own
 * uncaught exception handler in onCreate, and can build a Retrofit API service on demand. Once
 * installed, the crash handler turns an uncaught throwable into a relaunch of SplashActivity, a
 * log entry and a process exit. createApiService builds a new Gson, OkHttp and Retrofit stack on
 * every call and keeps the latest result in a field.
 */
package com.app.creambell.configuration;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.app.creambell.Activity.SplashActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import android.support.multidex.MultiDex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.ApiService;
import unnamed.DebugLog;

public class App extends Application {
    private ApiService apiService;
    /**
     * Public and non-final, so a value assigned before createApiService runs becomes the base URL
     * of the next service built; Retrofit requires a base URL ending in a slash.
     */
    public static String apiBaseUrl = "https://www.appserver.example/api/";
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public ApiService createApiService() {

        // Lenient parsing lets Gson accept loosely formed JSON, such as unquoted names or
        // single-quoted strings, instead of throwing.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // set your desired log level
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Connect and read timeouts are both 60 seconds, so a stalled request fails after at most
        // a minute in each phase.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiBaseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The new proxy replaces any earlier one in the field, and each call returns a fresh
        // instance.
        apiService = retrofit.create(ApiService.class);
        return apiService;
    }


    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        try {
            // Runs after super.attachBaseContext because installing the extra dex files needs the
            // base context; a failure is printed and startup continues.
            MultiDex.install(this);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // The previous handler is saved before the swap; if the swap throws, the platform
            // handler stays in place.
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than from an activity.
                Intent mainIntent = new Intent(App.this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String errorDescription = writer.toString();
                App.this.startActivity(mainIntent);
                DebugLog.logInfo("UN_CAUGHT_EXCEPTION", errorDescription + "");
                // Ends the process right after the splash launch is queued and the trace is
                // logged, so the app restarts from SplashActivity.
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
}
