/*
 * Static bridge to native UI calls. Loading this class loads c++_shared and then ffid_dynamic, and
 * the one Java method turns a user action into its integer code for the native handler.
 */
package com.drateria.sdk.fourf;

/**
 * Exposes UI specific functionality from the native code
 */
public class FourFUIIntegrationWrapper {

    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("ffid_dynamic");
    }

    public static void handledBlockingUIInstruction(FourFUIInterface.UserAction userAction) {
        handledBlockingUIInstructionWithAction(userAction.getCode());
    }
    public static native void requestCancel();

    public static native void requestHelp();

    public static native void requestSwitchHand();

    static private native void handledBlockingUIInstructionWithAction(int value);

    public static native float[] getRealTimeInfo();

}
