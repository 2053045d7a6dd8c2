/*
 * Receives how a biometric capture ended: keyed byte-array results, cancellation, failure, or an
 * error message.
 */
package com.drateria.sdk.model.biometrics.results.handling;

import java.util.Map;

public interface IBiometricResultsHandler {

    void handleSuccess(Map<String, byte[][]> results);

    void handleCancellation();

    void handleFailure();

    void handleError(String errorMessage);
}
