package com.zenvonix.faceoff.fingerprint;

/**
 * Liveness was asked for a capture that cannot check it.
 */
public class LivenessNotSupportedException extends Exception {

    public LivenessNotSupportedException(String message) {
        super(message);
    }
}
