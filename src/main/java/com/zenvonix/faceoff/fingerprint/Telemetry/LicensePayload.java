/*
 * Turns each way a licence check can end into one descriptive string, built once in the
 * constructor and returned by toString: a judged record, an exception, a rejection message, or a
 * native load error.
 */
package com.zenvonix.faceoff.fingerprint.Telemetry;

import com.zenvonix.faceoff.fingerprint.licensing.LicenseRecord;
import com.zenvonix.faceoff.fingerprint.licensing.NativeLoadError;

/**
 * The outcome of a licence check: the record and how it was judged, or what went wrong.
 */
public class LicensePayload {

    private final String description;

    public LicensePayload(LicenseRecord record, boolean fromCache, boolean valid, boolean inGracePeriod) {
        // Reads the record's status and expiry at construction, so a null record throws here.
        description = "status=" + record.getStatus() + " expiry=" + record.getExpiryTimestamp()
                + " fromCache=" + fromCache + " valid=" + valid + " grace=" + inGracePeriod;
    }

    public LicensePayload(Exception exception) {
        description = "error=" + exception;
    }

    public LicensePayload(String message) {
        description = "rejected=" + message;
    }

    public LicensePayload(NativeLoadError error) {
        description = "nativeLoadError=" + error.getMessage();
    }

    @Override
    public String toString() {
        return description;
    }
}
