package com.drateria.sdk.licensing.exception;

/**
 * Thrown when the SDK is used before a licensed init has succeeded.
 */
public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }
}
