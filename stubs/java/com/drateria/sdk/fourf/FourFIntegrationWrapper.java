/*
 * STAND-IN for the vendor's native 4F capture engine, which is not rebuilt here. It cannot check
 * the vendor's licences, so init always refuses: the licence check stays in force and no capture
 * ever starts. Matching compares the two templates it is given byte for byte. What the capture
 * screen asks of it (cancel, help, switch hand, the user's answers) is kept in uiRequests().
 */
package com.drateria.sdk.fourf;

import android.content.Context;

import com.drateria.sdk.fourf.camera.IFourFCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FourFIntegrationWrapper {

    public enum InitResult {
        Success(0), SuccessWithGrace(1), SuccessAlreadyInitted(2), LicenceRefused(-1);

        private final int code;

        InitResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static class BioMatchRes {
        public final boolean authorized;
        public final byte[] updatedGallery;

        public BioMatchRes(boolean authorized, byte[] updatedGallery) {
            this.authorized = authorized;
            this.updatedGallery = updatedGallery;
        }
    }

    private static final List<String> sUiRequests = new ArrayList<>();

    private FourFIntegrationWrapper() {
    }

    public static InitResult init(String licence, Context context) {
        return InitResult.LicenceRefused;
    }

    /**
     * With the licence refused no capture starts, so the camera and the screen are not driven.
     */
    public static void registerCamera(IFourFCamera camera) {
    }

    public static void registerGui(FourFUIWrapper gui) {
    }

    /**
     * Called from the capture screen's native side: "CANCEL", "HELP", "SWITCH_HAND" or
     * "ACTION <code>".
     */
    public static void uiRequest(String request) {
        synchronized (sUiRequests) {
            sUiRequests.add(request);
        }
    }

    public static List<String> uiRequests() {
        synchronized (sUiRequests) {
            return new ArrayList<>(sUiRequests);
        }
    }

    public static void enroll(String config, ResponseCallbacks callbacks) {
        callbacks.onFailure(ResponseCallbacks.FailureCallbackReason.EXCEPTION);
    }

    public static void doExport(String config, ResponseCallbacks callbacks) {
        callbacks.onFailure(ResponseCallbacks.FailureCallbackReason.EXCEPTION);
    }

    public static void authenticate(String config, ResponseCallbacks callbacks) {
        callbacks.onFailure(ResponseCallbacks.FailureCallbackReason.EXCEPTION);
    }

    /**
     * The stored gallery is never updated, so updatedGallery is always empty.
     */
    public static BioMatchRes bioMatch(byte[] probe, byte[] gallery) {
        return new BioMatchRes(Arrays.equals(probe, gallery), new byte[0]);
    }
}
