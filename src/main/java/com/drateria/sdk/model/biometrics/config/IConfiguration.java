package com.drateria.sdk.model.biometrics.config;

import com.drateria.sdk.model.domain.MetaBiometricComponent;

public interface IConfiguration {

    /**
     * The biometric components the host application registers, each under its own id.
     */
    MetaBiometricComponent[] detectComponents();
}
