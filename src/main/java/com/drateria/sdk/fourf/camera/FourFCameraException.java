/*
 * Checked exception that SupportDefinition.selectCamera throws when no back camera exists.
 */
package com.drateria.sdk.fourf.camera;

public class FourFCameraException extends Exception {

    public FourFCameraException(String message) {
        super(message);
    }
}
