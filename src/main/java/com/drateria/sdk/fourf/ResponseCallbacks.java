/*
 * Declares the two end-of-capture callbacks and the failure reasons passed to onFailure.
 */
package com.drateria.sdk.fourf;

/**
 * How the 4F engine reports the end of a capture.
 */
public interface ResponseCallbacks {

    /**
     * Each reason fixes its display text in its constant, and toMessage returns that text
     * unchanged.
     */
    enum FailureCallbackReason {
        CANCEL("Capture cancelled"),
        TIMEOUT("Capture timed out"),
        LIVENESS("Liveness check failed"),
        MISMATCH("Fingerprints do not match"),
        BAD_CONFIG("Invalid capture configuration"),
        EXCEPTION("Capture failed with an error");

        private final String message;

        FailureCallbackReason(String message) {
            this.message = message;
        }

        public String toMessage() {
            return message;
        }
    }

    void onSuccess(Object data);

    void onFailure(FailureCallbackReason reason);
}
