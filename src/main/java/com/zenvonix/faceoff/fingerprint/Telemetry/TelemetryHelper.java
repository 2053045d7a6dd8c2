/*
 * Keeps a process-wide, in-memory log of scanning and licensing events. Each track call turns its
 * payload into one line, writes that line to Logcat under a single tag and appends it to a list.
 * getEvents hands out a copy of that list.
 */
package com.zenvonix.faceoff.fingerprint.Telemetry;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records and logs the scanning and licensing events it is given. No telemetry server is
 * configured, so nothing is sent anywhere.
 */
public class TelemetryHelper {

    private static final String TAG = "FaceoffTelemetry";
    private static TelemetryHelper sInstance;

    private final List<String> mEvents = new ArrayList<>();

    private TelemetryHelper() {
    }

    /**
     * The Context is not used. Synchronization stops two threads that call this together from each
     * creating an instance.
     */
    public static synchronized TelemetryHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TelemetryHelper();
        }
        return sInstance;
    }

    public void trackScanning(ScanningPayload payload) {
        record("scanning " + payload);
    }

    public void trackLicensing(LicensePayload payload, String code) {
        record("licensing " + code + " " + payload);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(mEvents);
    }

    /**
     * Shares its lock with getEvents, so a copy is never taken in the middle of an append. Nothing
     * removes entries, so the list holds every event since the instance was created.
     */
    private synchronized void record(String event) {
        Log.i(TAG, event);
        mEvents.add(event);
    }
}
