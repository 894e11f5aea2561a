/*
 * Checks at most once per calendar day whether the app's Google Play page lists a different
 * version from the installed one. onHandleIntent reads the installed version name and the stored
 * check date. fetchLatestVersion then scrapes the store page, saves the date and an
 * update-available flag in SessionManager, and broadcasts loadUpdate locally while that flag is
 * set. The date and flag live in preferences, so the daily limit holds across service runs.
 */
package com.app.creambell.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.SessionManager;

public class AppUpdateService extends IntentService {
    String latestVersion = null;
    String currentVersion;
    String packageName;
    SessionManager prefs;

    public AppUpdateService() {
        super("AppUpdateService");
    }

    /**
     * Day-month-year text, used only for equality checks against the stored check date and never
     * parsed back.
     */
    public static String getCurrentDate()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    private void fetchLatestVersion() {

        try {
            // Fetches the English store listing for this package with a 30 second timeout and a
            // desktop browser user agent.
            Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();
            if (document != null) {
                // Finds elements whose own text contains the label Current Version and treats
                // their sibling elements as holding the version string.
                Elements latestVersionElements = document.getElementsContainingOwnText("Current Version");
                for (Element element : latestVersionElements) {
                    if (element.siblingElements() != null) {
                        Elements versionElements = element.siblingElements();
                        for (Element version : versionElements) {
                            // Each sibling overwrites latestVersion, so the last sibling visited
                            // decides the stored flag.
                            latestVersion = version.text();
                            if (latestVersion != null) {
                                // The date is saved only once a version has been read, so a failed
                                // or unmatched fetch is tried again on the next run the same day.
                                prefs.setLastUpdateCheckDate(getCurrentDate());

                                // Plain string inequality: any difference, including an older
                                // version on the page, marks an update as available.
                                if(!currentVersion.equals(latestVersion)) {
                                    prefs.setUpdateAvailable(true);
                                }
                                else {
                                    prefs.setUpdateAvailable(false);
                                }


                            }
                        }
                    }
                }
                // Reads the stored flag, so an update found on an earlier day is announced again
                // even when today's page yields no version.
                if(prefs.isUpdateAvailable())
                {
                    Intent latestVersionService = new Intent("loadUpdate");
                    LocalBroadcastManager.getInstance(AppUpdateService.this).sendBroadcast(latestVersionService);
                }
            }

        }
        catch (Exception e) {
                e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        prefs = new SessionManager(this);
        PackageManager pm = this.getPackageManager();
        packageName = this.getPackageName();

        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            currentVersion = packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            // With no stored date the check always runs; otherwise it runs only when the stored
            // date is not today.
            if(prefs.getLastUpdateCheckDate()!=null) {
                if (!prefs.getLastUpdateCheckDate().equals(getCurrentDate())) {

                    fetchLatestVersion();
                }
            }
            else
            {

                fetchLatestVersion();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }
}
