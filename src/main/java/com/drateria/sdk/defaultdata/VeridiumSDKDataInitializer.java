package com.drateria.sdk.defaultdata;

import android.content.Context;

import com.drateria.sdk.IVeridiumSDKModuleInitializer;
import com.drateria.sdk.model.data.DataHolder;

/**
 * The SDK's data module: it needs no licence and starts with no capture data published.
 */
public class VeridiumSDKDataInitializer implements IVeridiumSDKModuleInitializer {

    @Override
    public String getId() {
        return "DATA";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public void initializeModule(Context context) {
        DataHolder.getInstance().takeData();
    }

    @Override
    public void setLicense(String license) {
    }
}
