/*
 * Describes a finished scan as text, joining the outcome's name and code with the config's mode
 * and fingers, for example "CANCELLATION (201) mode=ENROLL fingers=FOUR_FINGERS".
 */
package com.zenvonix.faceoff.fingerprint.Telemetry;

import com.zenvonix.faceoff.fingerprint.FingerprintConfig;
import com.zenvonix.faceoff.fingerprint.FingerprintResponse;

/**
 * How a scan ended, and what it was set up to capture.
 */
public class ScanningPayload {

    private final FingerprintResponse.Response response;
    private final FingerprintConfig config;

    public ScanningPayload(FingerprintResponse.Response response, FingerprintConfig config) {
        this.response = response;
        this.config = config;
    }

    @Override
    public String toString() {
        // Needs both fields non-null.
        return response + " (" + response.getResponseCode() + ") mode=" + config.getMode() + " fingers=" + config.getFingers();
    }
}
