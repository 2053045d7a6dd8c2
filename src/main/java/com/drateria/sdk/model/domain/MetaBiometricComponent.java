package com.drateria.sdk.model.domain;

import android.content.Intent;

/**
 * A biometric component: its id and the intent that starts its capture. Whether it is external,
 * its settings intent and its validator class are accepted as the host hands them over; the SDK
 * here reads none of them.
 */
public class MetaBiometricComponent {

    private final String uid;
    private final Intent intent;

    public MetaBiometricComponent(String uid, Intent intent, boolean external, Intent settingsIntent, String validatorClassName) {
        this.uid = uid;
        this.intent = intent;
    }

    public String getUid() {
        return uid;
    }

    public Intent getIntent() {
        return intent;
    }
}
