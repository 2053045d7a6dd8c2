/*
 * Gives each capture activity the SDK singleton, fetched in onCreate, and four checks that compare
 * the launching intent's action against fixed action strings. Subclasses call showFragment to
 * place their capture fragment; it replaces whatever the container holds and commits at once.
 */
package com.drateria.sdk.support;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.drateria.sdk.IVeridiumSDK;
import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.licensing.exception.LicenseException;

/**
 * Base of the SDK's capture activities. The intent's action says what the capture is for; the
 * activity's layout holds the capture fragment in fragment_container.
 */
public abstract class BiometricBaseActivity extends AppCompatActivity {

    public static final String ACTION_ENROLL = "com.drateria.sdk.ENROLL";
    public static final String ACTION_AUTHENTICATE = "com.drateria.sdk.AUTHENTICATE";
    public static final String ACTION_ENROLL_EXPORT = "com.drateria.sdk.ENROLL_EXPORT";

    /**
     * Null while the SDK is not initialized.
     */
    protected IVeridiumSDK mBiometricSDK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A licence failure is only logged and leaves mBiometricSDK null, so subclasses must
            // check it before use.
            mBiometricSDK = VeridiumSDK.getSingleton();
        } catch (LicenseException e) {
            Log.w(getClass().getSimpleName(), e.getMessage());
        }
    }

    public boolean isEnrollment() {
        return ACTION_ENROLL.equals(getIntent().getAction());
    }

    public boolean isExport() {
        // Compares against the SDK's own export action rather than one of the constants above.
        return VeridiumSDK.ACTION_EXPORT.equals(getIntent().getAction());
    }

    public boolean isAuthentication() {
        return ACTION_AUTHENTICATE.equals(getIntent().getAction());
    }

    public boolean isEnrollExport() {
        return ACTION_ENROLL_EXPORT.equals(getIntent().getAction());
    }

    public void showFragment(Fragment fragment) {
        // commitNow runs the replacement synchronously, so the fragment is attached when this
        // returns; like any commitNow, it throws once the activity's state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
    }
}
