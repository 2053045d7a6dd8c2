/*
 * Defines the contract between the 4F engine and the capture screen. Nested enums name the
 * guidance, blocking prompts, user answers and finish reasons that travel through the callbacks,
 * and the methods are the screen's side of that exchange. The take-picture and processing methods
 * come in start and stop pairs.
 */
package com.drateria.sdk.fourf;

import android.graphics.RectF;

import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

/**
 * What the 4F engine drives on the capture screen.
 */
public interface FourFUIInterface {

    enum captureMode {
        Hand, AgentHand, Thumb, Finger
    }

    /**
     * The flag is true for all six left-hand entries, whole hand included, and false for the six
     * right-hand ones; isLeftHand returns it.
     */
    enum printToCapture {
        HAND_LEFT(true), THUMB_LEFT(true), INDEX_LEFT(true), MIDDLE_LEFT(true), RING_LEFT(true), LITTLE_LEFT(true),
        HAND_RIGHT(false), THUMB_RIGHT(false), INDEX_RIGHT(false), MIDDLE_RIGHT(false), RING_RIGHT(false), LITTLE_RIGHT(false);

        private final boolean leftHand;

        printToCapture(boolean leftHand) {
            this.leftHand = leftHand;
        }

        public boolean isLeftHand() {
            return leftHand;
        }
    }

    /**
     * Live guidance while the user positions the hand.
     */
    enum uiInstruction {
        Yes, Wait, ImageRequestedWaiting, InvalidROIS, RoiTooBig, RoiTooSmall, FingersLow, FingersHigh,
        FingersFarLeft, FingersFarRight, FingersTooFarApart, FingersHoldApart, OutOfFocus, WrongHand
    }

    /**
     * Instructions the capture waits on until the user answers with a UserAction.
     */
    enum blockingUIInstruction {
        DISPLAY_HELP, SWITCH_CAPTURE_TARGET, ENROLLMENT_STEP2_OF_2, ENROLLMENT_STEP2_OF_3, ENROLLMENT_STEP3_OF_3,
        INTERNAL_MISMATCH
    }

    enum UserAction {
        /**
         * Each answer carries a fixed numeric code: 0 for NEXT, 1 for CANCEL.
         */
        NEXT(0), CANCEL(1);

        private final int code;

        UserAction(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Three success reasons and three failure reasons, then timeout, cancellation and error.
     */
    enum FourFFinishReason {
        SUCCESS_ENROLL, SUCCESS_EXPORT, SUCCESS_AUTHENTICATE, FAIL_ENROLL, FAIL_AUTHENTICATE, FAIL_LIVENESS,
        TIMEOUT, CANCEL, ERROR
    }

    /**
     * FourFUIWrapper forwards its own onReady here unchanged.
     */
    void onReady(onFourFFragmentReadyListener listener);

    AspectRatioSafeFrameLayout getPreviewHolder();

    void setShowInstructionScreen(boolean show);

    void setPreviewResolution(int width, int height);

    void onTakePictureStart();

    void onTakePictureStop();

    void onImageAcceptance();

    void onImageRejection();

    void onProcessingStart();

    void onProcessingStop();

    void handleUIInstruction(uiInstruction instruction);

    void handleBlockingUIInstruction(blockingUIInstruction instruction);

    void displayRealTimeInformation(RectF[] rcArray, float leverOffsetPercentage);

    /**
     * FourFUIWrapper.dismiss passes its reason straight through to this method.
     */
    void dismiss(FourFFinishReason reason);
}
