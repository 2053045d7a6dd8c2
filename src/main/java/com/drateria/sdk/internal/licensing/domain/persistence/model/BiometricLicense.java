package com.drateria.sdk.internal.licensing.domain.persistence.model;

/**
 * The signed licence of one biometric module, as LicensingStorage keeps it.
 */
public class BiometricLicense {

    public final String license;

    public BiometricLicense(String license) {
        this.license = license;
    }
}
