/*
 * Holds every setting for the 4F screens as a static field, shared by all readers for the life of
 * the process. Each field has a getter, and most have a setter that stores the value as given with
 * no checks, so any colour int, zero id or null string is accepted. The camera-screen title, hand
 * labels and their colour are constants with getters only. The two font helpers load a font
 * resource through ResourcesCompat and set it on a single view.
 */
package com.drateria.sdk.fourf.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

/**
 * The look of the 4F capture screens and dialogs. The host pushes its choices here (the fingerprint
 * library's CustomUI, CustomDialog and CustomFontFamily apply()); until then the defaults are the
 * same as theirs. Image, animation and font values are resource ids, 0 meaning none chosen.
 */
public class FaceoffCustomization {

    /**
     * Colours here are Android colour ints with the alpha in the top byte, as setColorFilter and
     * similar calls expect.
     */
    private static int sAppBarColor = 0xFF29166E;
    /**
     * Text colour on the app bar, kept apart from the icon colour so text and icons can differ.
     */
    private static int sAppBarTextColor = 0xFFFFFFFF;
    /**
     * A resource id, not a colour, even though it sits among the app bar colours.
     */
    private static int sAppBarBackgroundImage = 0;
    private static int sIconsColor = 0xFFFFFFFF;
    /**
     * Guidance screen background, button and button text colours. The button text colour is
     * separate from the dialog button text colour further down.
     */
    private static int sGuidanceScreenBackgroundColor = 0xFFFFFFFF;
    private static int sGuidanceScreenButtonColor = 0xFF29166E;
    private static int sGuidanceScreenButtonTextColor = 0xFFFFFFFF;
    /**
     * The only camera-screen value with a setter; the other camera-screen values are the constants
     * further down.
     */
    private static int sCameraScreenMessageTextColor = 0xFFFFFFFF;
    /**
     * Unlike the instruction text below, the button text starts non-null.
     */
    private static String sGuidanceScreenButtonText = "Continue";
    /**
     * Colour of the guidance instruction text, kept whether or not any text is set.
     */
    private static int sGuidanceScreenInstructionTextColor = 0xFF000000;
    /**
     * Null by default, the only string field that starts so. Readers of
     * getGuidanceScreenInstructionText must allow for null.
     */
    private static String sGuidanceScreenInstructionText = null;
    private static int sGuidanceScreenInstructionImage = 0;
    private static int sGuidanceScreenAnimation = 0;
    /**
     * Title of the guidance screen's app bar; the camera screen's title is a constant instead.
     */
    private static String sGuidanceScreenAppBarTitle = "Guidance";
    /**
     * Spelled "Colour" here and in its getter and setter, unlike the other names, so callers must
     * use that spelling.
     */
    private static int sDialogBackgroundColour = 0xFFFFFFFF;
    /**
     * Dialog title and message text colours are one pair of values, since this class has no colour
     * fields for each dialog kind.
     */
    private static int sDialogTitleColor = 0xFF29166E;
    private static int sDialogMessageColor = 0xFF888888;
    /**
     * UICustomization multiplies dialog images by this colour and the next one, one colour per
     * layer.
     */
    private static int sDialogImageBackgroundColor = 0xFF29166E;
    private static int sDialogImageForegroundColor = 0xFF888888;
    /**
     * Button background and text colours are kept apart from the guidance-screen button colours
     * above.
     */
    private static int sDialogButtonBackgroundColor = 0xFF29166E;
    private static int sDialogButtonTextColor = 0xFFFFFFFF;
    /**
     * One image per dialog kind: success, switch hand, error, timeout and liveness failure.
     */
    private static int sDialogSuccessImage = 0;
    private static int sDialogSwitchHandImage = 0;
    private static int sDialogErrorImage = 0;
    private static int sDialogTimeoutImage = 0;
    private static int sDialogLivenessFailImage = 0;
    /**
     * Success and switch-hand dialogs start with the same title, held in separate fields so each
     * can be changed alone.
     */
    private static String sSuccessDialogTitle = "SUCCESS!";
    private static String sSuccessDialogMessage = "Scan Complete";
    private static String sSuccessDialogButtonText = "Next";
    private static String sSwitchHandDialogTitle = "SUCCESS!";
    private static String sSwitchHandDialogMessage = "Please change hand";
    private static String sSwitchHandDialogButtonText = "Next";
    /**
     * The error dialog has only a title field; this class keeps no message or button text for it.
     */
    private static String sErrorDialogTitle = "Please try again";
    /**
     * Timeout and liveness-failure dialogs each have a title, a message and a button text.
     */
    private static String sTimeoutDialogTitle = "SORRY";
    private static String sTimeoutDialogMessage = "Timed-out";
    private static String sTimeoutDialogButtonText = "Close";
    private static String sLivenessFailDialogTitle = "SORRY, THE RESULT WAS UNCERTAIN";
    private static String sLivenessFailDialogMessage = "Fingerprint Recognition Failed";
    private static String sLivenessFailDialogButtonText = "Close";
    /**
     * Read by isFullWidthButtons but written by setGuidanceScreenFullWidthButton; both names refer
     * to this one field.
     */
    private static boolean sFullWidthButtons = false;
    /**
     * setCustomFont writes all three font ids together.
     */
    private static int sCustomFontRegular = 0;
    private static int sCustomFontBold = 0;
    private static int sCustomFontSemiBold = 0;

    /**
     * Fixed texts and colour for the camera screen. With no setters, changing them means editing
     * these constants.
     */
    private static final String CAMERA_SCREEN_APP_BAR_TITLE = "Fingerprint Scan";
    private static final String CAMERA_SCREEN_LEFT_HAND_INFO = "Left hand";
    private static final String CAMERA_SCREEN_RIGHT_HAND_INFO = "Right hand";
    /**
     * One colour for both hand labels, returned by getCameraScreenLeftAndRightHandInfoColor.
     */
    private static final int CAMERA_SCREEN_HAND_INFO_COLOR = 0xFFFFFFFF;

    private FaceoffCustomization() {
    }

    public static int getAppBarColor() { return sAppBarColor; }

    public static void setAppBarColor(int value) { sAppBarColor = value; }

    public static int getAppBarTextColor() { return sAppBarTextColor; }

    public static void setAppBarTextColor(int value) { sAppBarTextColor = value; }

    public static int getAppBarBackgroundImage() { return sAppBarBackgroundImage; }

    public static void setAppBarBackgroundImage(int value) { sAppBarBackgroundImage = value; }

    public static int getIconsColor() { return sIconsColor; }

    public static void setIconsColor(int value) { sIconsColor = value; }

    public static int getGuidanceScreenBackgroundColor() { return sGuidanceScreenBackgroundColor; }

    public static void setGuidanceScreenBackgroundColor(int value) { sGuidanceScreenBackgroundColor = value; }

    public static int getGuidanceScreenButtonColor() { return sGuidanceScreenButtonColor; }

    public static void setGuidanceScreenButtonColor(int value) { sGuidanceScreenButtonColor = value; }

    public static int getGuidanceScreenButtonTextColor() { return sGuidanceScreenButtonTextColor; }

    public static void setGuidanceScreenButtonTextColor(int value) { sGuidanceScreenButtonTextColor = value; }

    public static int getCameraScreenMessageTextColor() { return sCameraScreenMessageTextColor; }

    public static void setCameraScreenMessageTextColor(int value) { sCameraScreenMessageTextColor = value; }

    public static String getGuidanceScreenButtonText() { return sGuidanceScreenButtonText; }

    public static void setGuidanceScreenButtonText(String value) { sGuidanceScreenButtonText = value; }

    public static int getGuidanceScreenInstructionTextColor() { return sGuidanceScreenInstructionTextColor; }

    public static void setGuidanceScreenInstructionTextColor(int value) { sGuidanceScreenInstructionTextColor = value; }

    public static String getGuidanceScreenInstructionText() { return sGuidanceScreenInstructionText; }

    /**
     * Accepts null, which puts back the default of no instruction text.
     */
    public static void setGuidanceScreenInstructionText(String value) { sGuidanceScreenInstructionText = value; }

    public static int getGuidanceScreenInstructionImage() { return sGuidanceScreenInstructionImage; }

    public static void setGuidanceScreenInstructionImage(int value) { sGuidanceScreenInstructionImage = value; }

    public static int getGuidanceScreenAnimation() { return sGuidanceScreenAnimation; }

    public static void setGuidanceScreenAnimation(int value) { sGuidanceScreenAnimation = value; }

    public static String getGuidanceScreenAppBarTitle() { return sGuidanceScreenAppBarTitle; }

    public static void setGuidanceScreenAppBarTitle(String value) { sGuidanceScreenAppBarTitle = value; }

    public static int getDialogBackgroundColour() { return sDialogBackgroundColour; }

    public static void setDialogBackgroundColour(int value) { sDialogBackgroundColour = value; }

    public static int getDialogTitleColor() { return sDialogTitleColor; }

    public static void setDialogTitleColor(int value) { sDialogTitleColor = value; }

    public static int getDialogMessageColor() { return sDialogMessageColor; }

    public static void setDialogMessageColor(int value) { sDialogMessageColor = value; }

    /**
     * UICustomization reads this each time it tints, so a later change affects only images tinted
     * afterwards.
     */
    public static int getDialogImageBackgroundColor() { return sDialogImageBackgroundColor; }

    public static void setDialogImageBackgroundColor(int value) { sDialogImageBackgroundColor = value; }

    public static int getDialogImageForegroundColor() { return sDialogImageForegroundColor; }

    public static void setDialogImageForegroundColor(int value) { sDialogImageForegroundColor = value; }

    public static int getDialogButtonBackgroundColor() { return sDialogButtonBackgroundColor; }

    public static void setDialogButtonBackgroundColor(int value) { sDialogButtonBackgroundColor = value; }

    public static int getDialogButtonTextColor() { return sDialogButtonTextColor; }

    public static void setDialogButtonTextColor(int value) { sDialogButtonTextColor = value; }

    public static int getDialogSuccessImage() { return sDialogSuccessImage; }

    public static void setDialogSuccessImage(int value) { sDialogSuccessImage = value; }

    public static int getDialogSwitchHandImage() { return sDialogSwitchHandImage; }

    public static void setDialogSwitchHandImage(int value) { sDialogSwitchHandImage = value; }

    public static int getDialogErrorImage() { return sDialogErrorImage; }

    public static void setDialogErrorImage(int value) { sDialogErrorImage = value; }

    public static int getDialogTimeoutImage() { return sDialogTimeoutImage; }

    public static void setDialogTimeoutImage(int value) { sDialogTimeoutImage = value; }

    public static int getDialogLivenessFailImage() { return sDialogLivenessFailImage; }

    public static void setDialogLivenessFailImage(int value) { sDialogLivenessFailImage = value; }

    public static String getSuccessDialogTitle() { return sSuccessDialogTitle; }

    public static void setSuccessDialogTitle(String value) { sSuccessDialogTitle = value; }

    public static String getSuccessDialogMessage() { return sSuccessDialogMessage; }

    public static void setSuccessDialogMessage(String value) { sSuccessDialogMessage = value; }

    public static String getSuccessDialogButtonText() { return sSuccessDialogButtonText; }

    public static void setSuccessDialogButtonText(String value) { sSuccessDialogButtonText = value; }

    public static String getSwitchHandDialogTitle() { return sSwitchHandDialogTitle; }

    public static void setSwitchHandDialogTitle(String value) { sSwitchHandDialogTitle = value; }

    public static String getSwitchHandDialogMessage() { return sSwitchHandDialogMessage; }

    public static void setSwitchHandDialogMessage(String value) { sSwitchHandDialogMessage = value; }

    public static String getSwitchHandDialogButtonText() { return sSwitchHandDialogButtonText; }

    public static void setSwitchHandDialogButtonText(String value) { sSwitchHandDialogButtonText = value; }

    public static String getErrorDialogTitle() { return sErrorDialogTitle; }

    public static void setErrorDialogTitle(String value) { sErrorDialogTitle = value; }

    public static String getTimeoutDialogTitle() { return sTimeoutDialogTitle; }

    public static void setTimeoutDialogTitle(String value) { sTimeoutDialogTitle = value; }

    public static String getTimeoutDialogMessage() { return sTimeoutDialogMessage; }

    public static void setTimeoutDialogMessage(String value) { sTimeoutDialogMessage = value; }

    public static String getTimeoutDialogButtonText() { return sTimeoutDialogButtonText; }

    public static void setTimeoutDialogButtonText(String value) { sTimeoutDialogButtonText = value; }

    public static String getLivenessFailDialogTitle() { return sLivenessFailDialogTitle; }

    public static void setLivenessFailDialogTitle(String value) { sLivenessFailDialogTitle = value; }

    public static String getLivenessFailDialogMessage() { return sLivenessFailDialogMessage; }

    public static void setLivenessFailDialogMessage(String value) { sLivenessFailDialogMessage = value; }

    public static String getLivenessFailDialogButtonText() { return sLivenessFailDialogButtonText; }

    public static void setLivenessFailDialogButtonText(String value) { sLivenessFailDialogButtonText = value; }

    public static boolean isFullWidthButtons() { return sFullWidthButtons; }

    public static void setGuidanceScreenFullWidthButton(boolean value) { sFullWidthButtons = value; }

    /**
     * Returns the constant; there is no setter for the camera-screen title.
     */
    public static String getCameraScreenAppBarTitle() { return CAMERA_SCREEN_APP_BAR_TITLE; }

    public static String getCameraScreenLeftHandInfo() { return CAMERA_SCREEN_LEFT_HAND_INFO; }

    public static String getCameraScreenRightHandInfo() { return CAMERA_SCREEN_RIGHT_HAND_INFO; }

    public static int getCameraScreenLeftAndRightHandInfoColor() { return CAMERA_SCREEN_HAND_INFO_COLOR; }

    /**
     * Each call overwrites all three ids. To change one, pass the current getter values for the
     * other two.
     */
    public static void setCustomFont(int regular, int bold, int semiBold) {
        sCustomFontRegular = regular;
        sCustomFontBold = bold;
        sCustomFontSemiBold = semiBold;
    }

    public static int getCustomFontRegular() { return sCustomFontRegular; }

    public static int getCustomFontBold() { return sCustomFontBold; }

    public static int getCustomFontSemiBold() { return sCustomFontSemiBold; }

    /**
     * Pass a non-zero font id, because ResourcesCompat.getFont throws Resources.NotFoundException
     * for an id that names no font.
     */
    public static void changeTextFont(TextView view, Context context, int font) {
        view.setTypeface(ResourcesCompat.getFont(context, font));
    }

    /**
     * Same as changeTextFont: Button is a TextView subclass, so setTypeface behaves the same way.
     */
    public static void changeButtonFont(Button button, Context context, int font) {
        button.setTypeface(ResourcesCompat.getFont(context, font));
    }
}
