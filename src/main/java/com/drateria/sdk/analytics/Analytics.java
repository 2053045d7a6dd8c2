package com.drateria.sdk.analytics;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs and keeps the events the SDK reports at or above the current verbosity. No analytics server
 * is configured, so nothing leaves the device: of the server credentials handed over, the address
 * is kept as an event.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public enum Verbosity {
        VERBOSE, DEBUG, INFO, WARNING, ERROR;

        /**
         * The native side's level number; out-of-range numbers clamp to the nearest level.
         */
        public static Verbosity resolve(int value) {
            Verbosity[] levels = values();
            return levels[Math.max(0, Math.min(value, levels.length - 1))];
        }
    }

    private static final List<String> sEvents = new ArrayList<>();
    private static Verbosity sVerbosity = Verbosity.VERBOSE;

    private Analytics() {
    }

    public static void init(Context context) {
        send(Verbosity.DEBUG, "SDK", "info", "init", context.getPackageName());
    }

    public static synchronized void setVerbosity(Verbosity verbosity) {
        sVerbosity = verbosity;
    }

    public static void sendDeviceInfo(String module) {
        send(Verbosity.INFO, module, "info", "device", Build.MANUFACTURER + " " + Build.MODEL + " API " + Build.VERSION.SDK_INT);
    }

    public static void i(String module, String type, String action, String message) {
        send(Verbosity.INFO, module, type, action, message);
    }

    public static void e(String module, String type, String action, String message) {
        send(Verbosity.ERROR, module, type, action, message);
    }

    public static synchronized void send(Verbosity verbosity, String module, String type, String action, String message) {
        if (verbosity.compareTo(sVerbosity) < 0) {
            return;
        }
        String event = verbosity + " " + module + "/" + type + "/" + action + ": " + message;
        Log.println(verbosity == Verbosity.ERROR ? Log.ERROR : Log.INFO, TAG, event);
        sEvents.add(event);
    }

    /**
     * Only the address is kept, as an event; the key is not recorded.
     */
    public static void provideServerCredentials(String url, String key) {
        send(Verbosity.INFO, "SDK", "info", "server", url);
    }

    public static void logAnalyticsFileData(Verbosity verbosity, String namePrefix, String message) {
        send(verbosity, namePrefix, "file", "log", message);
    }

    public static void sendAnalyticsData(Verbosity verbosity, byte[] payload, String extension, String namePrefix) {
        send(verbosity, namePrefix, "data", extension, payload.length + " bytes");
    }

    /**
     * The events kept so far, oldest first.
     */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(sEvents);
    }
}
