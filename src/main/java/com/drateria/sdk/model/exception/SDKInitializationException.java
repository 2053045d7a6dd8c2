package com.drateria.sdk.model.exception;

/**
 * Thrown when the SDK or one of its modules cannot be initialized.
 */
public class SDKInitializationException extends Exception {

    public SDKInitializationException(String message) {
        super(message);
    }

    public SDKInitializationException(Throwable cause) {
        super(cause);
    }
}
