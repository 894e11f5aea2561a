package unnamed;

import android.util.Log;

/**
 * Logging gate. No setter exists, so the flag changes only through its initializer.
 */
public class DebugLog {

    private static boolean loggingEnabled=true;
    private static boolean verbose=false;

    /**
     * Logs the message at info level when logging is enabled.
     */

    public static void logInfo(String tag, String msg)
    {
        if (loggingEnabled)
        {
            Log.i(tag, msg);
        }
    }

}
