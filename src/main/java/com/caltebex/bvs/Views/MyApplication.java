/*
 * Starts a root check when the app starts: it builds a RootDetector on the application context and
 * posts a RootCheckRunnable to run after 5000 milliseconds.
 */
package com.caltebex.bvs.Views;

import android.app.Application;
import android.os.Handler;

import app.root.RootDetector;
import app.ui.listeners.RootCheckRunnable;

public class MyApplication extends Application {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        RootDetector detector = new RootDetector(getApplicationContext());

        new Handler().postDelayed(new RootCheckRunnable(this, detector), 5000);
    }
}
