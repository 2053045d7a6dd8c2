package com.drateria.sdk;

import com.drateria.sdk.model.domain.BiometricsResult;

import java.io.IOException;

/**
 * Matches captured templates outside the device's own template storage.
 */
public interface IBiometricMatcher {

    boolean matchBiometrics(BiometricsResult<?> biometricsResult) throws IOException;
}
