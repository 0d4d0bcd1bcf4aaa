/*
 * Passes tag and message straight to Log.d or Log.e; the exception variant also hands the
 * exception over, so its stack trace is logged.
 */
package app.calls;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logErrorException(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
