/*
 * Module initializer that requires a non-empty licence and then runs FourFLoader's one-time
 * initialisation. It logs how long that took and advances MetaBiometricsOrderHelper with the
 * module id "4F". Any failure reaches the caller as SDKInitializationException.
 */
package com.drateria.sdk.fourf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drateria.sdk.IVeridiumSDKModuleInitializer;
import com.drateria.sdk.model.exception.SDKInitializationException;
import com.drateria.sdk.model.help.MetaBiometricsOrderHelper;

public class VeridiumSDKFourFInitializer implements IVeridiumSDKModuleInitializer {

    private static final String LOG_TAG = VeridiumSDKFourFInitializer.class.getSimpleName();
    private String licence = "";

    public VeridiumSDKFourFInitializer() {
    }

    public VeridiumSDKFourFInitializer(String FFLicence) {
        licence = FFLicence;
    }

    @Override
    public String getId() {
        return "4F";
    }

    @Override
    public String getVersion() {
        return FourFInterface.PUBLIC_VERSION;
    }

    @Override
    public void initializeModule(Context context) throws SDKInitializationException {
        try {
            if (TextUtils.isEmpty(licence)) {
                throw new SDKInitializationException("4F Licence is null or empty");
            }

            long startTime = System.nanoTime();

            FourFLoader.safeStaticLoading(context, licence);

            long endTime = System.nanoTime();
            // Nanoseconds are divided by 1,000,000 with integer truncation, so 2,500,000 ns logs
            // as 2ms.
            Log.d(LOG_TAG, "Native lib load time: " + (endTime - startTime) / 1000000 + "ms");

            MetaBiometricsOrderHelper.next("4F");
        } catch (Throwable e) {
            // Errors, including the one FourFLoader throws with the failure code, keep only their
            // message. A failed licence check is rethrown as is, and any other throwable is
            // wrapped as the cause.
            if (e instanceof Error) {
                throw new SDKInitializationException(e.getMessage());
            } else if (e instanceof SDKInitializationException) {
                throw e;
            } else {
                throw new SDKInitializationException(e);
            }
        }
    }

    @Override
    public void setLicense(String license) {
        this.licence = license;
    }

    public FourFIntegrationWrapper.InitResult getFourFLicenseStatus() {
        // Before a successful initializeModule, getInstance returns null, so there is no instance
        // to call here.
        return FourFLoader.getInstance().getFourFLicenseStatus();
    }

}
