/*
 * Sends debug messages to Logcat under one tag; null messages print as "null".
 */
package com.zenvonix.faceoff.fingerprint;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "Faceoff";

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
