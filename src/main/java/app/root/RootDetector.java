/*
 * Checks three independent signs of root and reports true as soon as one is found: the build tags,
 * files at fixed su paths, and package lookups for known root manager apps. The Context is used
 * only to reach the package manager.
 */
package app.root;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted: a test-keys build, an su binary on the usual paths, or an
 * installed root manager app.
 */
public class RootDetector {

    /**
     * Besides the su binaries, the list holds one APK path; an existing file at any of these paths
     * counts.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    private static final String[] ROOT_APPS = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su", "com.koushikdutta.superuser",
            "com.thirdparty.superuser", "com.yellowes.su"};

    private final Context context;

    public RootDetector(Context context) {
        this.context = context;
    }

    public boolean isRooted() {
        // Short-circuit order puts the cheap tag check first, so files and packages are examined
        // only when nothing earlier matched.
        return hasTestKeys() || hasSuBinary() || hasRootApp();
    }

    private boolean hasTestKeys() {
        // The null check keeps contains from throwing when TAGS is not set.
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    private boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasRootApp() {
        PackageManager packageManager = context.getPackageManager();
        for (String app : ROOT_APPS) {
            try {
                // getPackageInfo throws NameNotFoundException for a package it cannot find, so
                // reaching the return means this one was found.
                packageManager.getPackageInfo(app, 0);
                return true;
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // not this one
            }
        }
        return false;
    }
}
