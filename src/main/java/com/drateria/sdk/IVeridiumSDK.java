package com.drateria.sdk;

import android.content.Intent;

public interface IVeridiumSDK {

    /**
     * The intent that starts the export capture of the component registered under this id.
     */
    Intent export(String componentId);

    String[] getAvailableAuthenticatorIds(boolean registeredOnly);

    IBiometricMatcher getBiometricMatcher();
}
