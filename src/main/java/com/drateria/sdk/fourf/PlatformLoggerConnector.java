/*
 * Receives logging calls from native code and forwards them to Analytics. @Keep holds these
 * members against shrinking so that native lookups by name still find them.
 */
package com.drateria.sdk.fourf;

import android.util.Log;

import androidx.annotation.Keep;

import com.drateria.sdk.analytics.Analytics;

/**
 * This class is used from the native side
 */
@Keep
public class PlatformLoggerConnector {

    @Keep
    public void logString(int verbosityValue, String tag, String message) {
        // Logcat always gets debug level here, and only the Analytics copy carries the resolved
        // verbosity.
        Log.d(tag, message);
        Analytics.send(Analytics.Verbosity.resolve(verbosityValue), "4FF", "info", "config", message);
    }

    @Keep
    public void logCredentialsForInternalUse(int verbosityValue, String url, String key) {
        Analytics.provideServerCredentials(url, key);
    }

    @Keep
    public void logStringForLogFileInternalUse(int verbosityValue, String namePrefix, String message) {
        Analytics.logAnalyticsFileData(Analytics.Verbosity.resolve(verbosityValue), namePrefix, message);
    }

    @Keep
    public void logDataForInternalUse(int verbosityValue, byte[] payload, String extension, String namePrefix) {
        Analytics.sendAnalyticsData(Analytics.Verbosity.resolve(verbosityValue), payload, extension, namePrefix);
    }

}
