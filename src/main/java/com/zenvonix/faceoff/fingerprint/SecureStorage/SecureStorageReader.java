/*
 * Wraps one private SharedPreferences file behind static calls. init opens the file from the
 * application context, and get and getString read strings. save writes synchronously and reports a
 * failed write as StorageException, while remove deletes asynchronously. The preferences handle is
 * shared static state, so any call made before init throws NullPointerException.
 */
package com.zenvonix.faceoff.fingerprint.SecureStorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's values, kept in the application's private preferences. init must have been
 * given a context before any other call.
 */
public class SecureStorageReader {

    private static final String PREFERENCES = "faceoff_secure_storage";

    private static SharedPreferences sPreferences;

    private SecureStorageReader() {
    }

    public static synchronized void init(Context context) {
        // Uses the application context, so the static field does not hold on to an activity.
        sPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defaultValue) {
        return sPreferences.getString(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public static void save(String key, String value) throws StorageException {
        if (!sPreferences.edit().putString(key, value).commit()) {
            throw new StorageException("Could not store " + key);
        }
    }

    public static void remove(String key) {
        sPreferences.edit().remove(key).apply();
    }
}
