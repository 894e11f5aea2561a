/*
 * Answers connectivity questions from the active network's NetworkInfo, asking ConnectivityManager
 * afresh on every call, so nothing is cached.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks on the active network.
 */
public class NetworkUtil {

    public enum Status {
        WIFI, MOBILE, OTHERS, NO_NET
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which every caller maps to false or NO_NET.
        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Available means a connection is possible, not that one is up; isConnected is the
        // stricter test.
        return info != null && info.isAvailable();
    }

    public static Status getConnectivityStatus(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return Status.NO_NET;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Status.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return Status.MOBILE;
        }
        // Any other connected type, such as Ethernet, lands here.
        return Status.OTHERS;
    }
}
