package com.drateria.sdk.defaults.biometricsettingsdefaultui.interfaces;

/**
 * Told whenever the user changes a biometric setting.
 */
public interface OnSettingsChangedListener {

    void onSettingsChanged();
}
