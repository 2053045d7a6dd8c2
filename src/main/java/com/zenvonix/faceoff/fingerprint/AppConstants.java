package com.zenvonix.faceoff.fingerprint;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppConstants {

    /**
     * The application's licence key is read from this manifest meta-data entry.
     */
    public static final String META_DATA_KEY = "com.zenvonix.faceoff.LICENSE_KEY";

    /**
     * Dates in a licence record, and the timestamp sent with a licence request.
     */
    public static final SimpleDateFormat DATE_PARSER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * The biometrics API that enroll and identify go to; the system property
     * "faceoff.biometrics.url" points it elsewhere.
     */
    public static String biometricsApiUrl() {
        return System.getProperty("faceoff.biometrics.url", "https://biometrics-api.example/api/v1.0/Biometrics/");
    }

    private AppConstants() {
    }
}
