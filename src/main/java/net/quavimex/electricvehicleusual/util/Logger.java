/*
 * Wraps android.util.Log so that every level is skipped while debugMode is false; logError uses
 * the fixed tag and the others take the caller's tag.
 */
package net.quavimex.electricvehicleusual.util;

import android.util.Log;

/**
 * Log output, switched on and off by debugMode. A null message is logged as "null".
 */
public class Logger {
    private static final String TAG = "ElectricVehicle";

    /**
     * Public and initially true, so logging stays on until setDebugMode(false) or a direct
     * assignment turns it off.
     */
    public static boolean debugMode = true;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void logError(String msg) {
        logErrorWithTag(TAG, msg);
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (debugMode) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logWarn(String tag, String msg) {
        if (debugMode) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}
