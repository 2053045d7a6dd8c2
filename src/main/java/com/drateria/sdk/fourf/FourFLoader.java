/*
 * Runs the native licence initialisation once per process and keeps its result. safeStaticLoading
 * builds the single instance with double-checked locking. The constructor calls the wrapper's init
 * and throws an Error unless the result is one of three success values. getInstance and
 * getFourFLicenseStatus then read that shared state.
 */
package com.drateria.sdk.fourf;

import android.content.Context;
import android.util.Log;

public class FourFLoader {

    private static final String LOG_TAG = FourFLoader.class.getName();
    private static volatile FourFLoader sInstance;
    private static volatile FourFIntegrationWrapper.InitResult initResult;

    private FourFLoader(Context appContext, String licence) {
        // The result is stored in the static field before it is checked, so a failed init still
        // records its code while sInstance stays null.
        initResult = FourFIntegrationWrapper.init(licence, appContext);

        if (initResult == FourFIntegrationWrapper.InitResult.SuccessWithGrace) {
            Log.i(LOG_TAG, "FourF Init with grace period");
            return;
        }

        if (initResult == FourFIntegrationWrapper.InitResult.Success ||
          initResult == FourFIntegrationWrapper.InitResult.SuccessAlreadyInitted) {
            Log.d(LOG_TAG, "FourF Successful init");
            return;
        }

        throw new Error("FourF Failed to init. Code:" + initResult.getCode());
    }

    public static FourFLoader getInstance() {
        return sInstance;
    }

    public static FourFLoader safeStaticLoading(Context appContext, String licence) {

        if (sInstance == null) {
            synchronized (FourFLoader.class) {
                if (sInstance == null) {
                    sInstance = new FourFLoader(appContext.getApplicationContext(), licence);
                }
            }
        }

        return sInstance;
    }

    public FourFIntegrationWrapper.InitResult getFourFLicenseStatus() {
        if (sInstance == null) {
            throw new Error("Must initialize FourF first");
        }
        return FourFLoader.initResult;
    }
}
