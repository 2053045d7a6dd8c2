package com.drateria.sdk;

import android.content.Context;

import com.drateria.sdk.model.exception.SDKInitializationException;

/**
 * One module of the SDK; VeridiumSDK.init runs each one in turn.
 */
public interface IVeridiumSDKModuleInitializer {

    String getId();

    String getVersion();

    void initializeModule(Context context) throws SDKInitializationException;

    void setLicense(String license);
}
