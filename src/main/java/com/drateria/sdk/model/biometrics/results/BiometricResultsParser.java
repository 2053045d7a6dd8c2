package com.drateria.sdk.model.biometrics.results;

import android.app.Activity;
import android.content.Intent;

import com.drateria.sdk.model.biometrics.results.handling.IBiometricResultsHandler;
import com.drateria.sdk.model.data.DataHolder;

/**
 * Turns a capture activity's result into one call on the handler. RESULT_OK hands over the data
 * the capture published in DataHolder; RESULT_CANCELED is a cancellation; 4 (timeout, mismatch,
 * failed authentication) is a failure; any other code is an error, with the ERRORMSG extra or,
 * without one, the REASON extra as its message.
 */
public class BiometricResultsParser {

    public static final String EXTRA_ERROR_MESSAGE = "com.drateria.sdk.ERRORMSG";
    public static final String EXTRA_REASON = "com.drateria.sdk.REASON";
    public static final int RESULT_FAILED = 4;

    private BiometricResultsParser() {
    }

    public static void parse(int resultCode, Intent data, IBiometricResultsHandler handler) {
        if (resultCode == Activity.RESULT_OK) {
            handler.handleSuccess(DataHolder.getInstance().takeData());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            handler.handleCancellation();
        } else if (resultCode == RESULT_FAILED) {
            handler.handleFailure();
        } else {
            String message = data == null ? null : data.getStringExtra(EXTRA_ERROR_MESSAGE);
            if (message == null && data != null) {
                message = data.getStringExtra(EXTRA_REASON);
            }
            handler.handleError(message == null ? "Capture ended with result code " + resultCode : message);
        }
    }
}
