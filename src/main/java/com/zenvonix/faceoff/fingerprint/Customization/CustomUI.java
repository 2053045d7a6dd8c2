/*
 * Holds app bar, guidance screen, camera screen and splash screen settings, filled from JSON
 * through Gson, a Parcel, or chained setters. apply pushes the app bar, guidance and camera values
 * into FaceoffCustomization's static setters. The three splash values and showGuidanceScreen are
 * never passed there and leave the object only through getters, JSON or a Parcel. Parcel reads and
 * writes share one positional order that differs from the field declarations.
 */
package com.zenvonix.faceoff.fingerprint.Customization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.drateria.sdk.fourf.ui.FaceoffCustomization;

public class CustomUI implements Parcelable {

    public CustomUI() {
    }

    /**
     * Reads 19 values in exactly the order writeToParcel writes them; ints, strings and bytes are
     * positional, so any change must be mirrored there or later fields get the wrong values.
     */
    public CustomUI(Parcel in) {
        appBarColor = in.readInt();
        appBarTextColor = in.readInt();
        iconsColor = in.readInt();
        guidanceScreenBackgroundColor = in.readInt();
        guidanceScreenButtonColor = in.readInt();
        guidanceScreenButtonTextColor = in.readInt();
        cameraScreenMessageTextColor = in.readInt();
        // Booleans travel as one byte; any non-zero byte reads as true, and writeToParcel only
        // ever writes 1 or 0.
        guidanceScreenFullWidthButton = in.readByte() != 0;
        guidanceScreenButtonText = in.readString();
        guidanceScreenInstructionTextColor = in.readInt();
        // appBarBackgroundImage sits here in the parcel, after the instruction text colour, though
        // it is declared third among the fields.
        appBarBackgroundImage = in.readInt();
        guidanceScreenInstructionText = in.readString();
        guidanceScreenAnimation = in.readInt();
        guidanceScreenInstructionImage = in.readInt();
        guidanceScreenAppBarTitle = in.readString();
        splashScreenLoaderColor = in.readInt();
        splashScreenMessageColor = in.readInt();
        splashScreenMessage = in.readString();
        showGuidanceScreen = in.readByte() != 0;
    }

    /**
     * Lets the Android framework recreate a CustomUI from a Parcel; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<CustomUI> CREATOR = new Creator<CustomUI>() {
        @Override
        public CustomUI createFromParcel(Parcel in) {
            return new CustomUI(in);
        }

        @Override
        public CustomUI[] newArray(int size) {
            return new CustomUI[size];
        }
    };

    /**
     * JSON keys equal the field names; fields absent from a JSON document keep these initializer
     * defaults because Gson builds through the no-argument constructor.
     */
    @SerializedName("appBarColor")
    private int appBarColor = 0xFF29166E;
    @SerializedName("appBarTextColor")
    private int appBarTextColor = 0xFFFFFFFF;
    @SerializedName("appBarBackgroundImage")
    private int appBarBackgroundImage = 0;
    @SerializedName("iconsColor")
    private int iconsColor = 0xFFFFFFFF;
    @SerializedName("guidanceScreenBackgroundColor")
    private int guidanceScreenBackgroundColor = 0xFFFFFFFF;
    @SerializedName("guidanceScreenButtonColor")
    private int guidanceScreenButtonColor = 0xFF29166E;
    @SerializedName("guidanceScreenButtonTextColor")
    private int guidanceScreenButtonTextColor = 0xFFFFFFFF;
    @SerializedName("cameraScreenMessageTextColor")
    private int cameraScreenMessageTextColor = 0xFFFFFFFF;
    @SerializedName("guidanceScreenFullWidthButton")
    private boolean guidanceScreenFullWidthButton = false;
    @SerializedName("guidanceScreenButtonText")
    private String guidanceScreenButtonText = "Continue";
    @SerializedName("guidanceScreenInstructionTextColor")
    private int guidanceScreenInstructionTextColor = 0xFF000000;
    /**
     * The string is split across two source lines only by concatenation; its \n escapes are its
     * only line breaks, giving three lines.
     */
    @SerializedName("guidanceScreenInstructionText")
    private String guidanceScreenInstructionText = "Line up your hand with the guide\nKeep your " +
            "fingers together\nThen stay still.";

    @SerializedName("guidanceScreenInstructionImage")
    private int guidanceScreenInstructionImage = 0;
    @SerializedName("guidanceScreenAnimation")
    private int guidanceScreenAnimation = 0;
    @SerializedName("guidanceScreenAppBarTitle")
    private String guidanceScreenAppBarTitle = "Guidance";
    /**
     * The splash fields are parcelled and serialized but never passed by apply; the getters are
     * how they are read.
     */
    @SerializedName("splashScreenLoaderColor")
    private int splashScreenLoaderColor = 0xFFFFFFFF;
    @SerializedName("splashScreenMessageColor")
    private int splashScreenMessageColor = 0xFFFFFFFF;
    @SerializedName("splashScreenMessage")
    private String splashScreenMessage = "Please wait...";
    /**
     * Defaults to false, so isShowGuidanceScreen reports false unless JSON, a Parcel or
     * setShowGuidanceScreen changes it.
     */
    @SerializedName("showGuidanceScreen")
    private boolean showGuidanceScreen = false;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor order; booleans become 1 or 0 bytes and the flags argument is
     * unused.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(appBarColor);
        parcel.writeInt(appBarTextColor);
        parcel.writeInt(iconsColor);
        parcel.writeInt(guidanceScreenBackgroundColor);
        parcel.writeInt(guidanceScreenButtonColor);
        parcel.writeInt(guidanceScreenButtonTextColor);
        parcel.writeInt(cameraScreenMessageTextColor);
        parcel.writeByte((byte) (guidanceScreenFullWidthButton ? 1 : 0));
        parcel.writeString(guidanceScreenButtonText);
        parcel.writeInt(guidanceScreenInstructionTextColor);
        parcel.writeInt(appBarBackgroundImage);
        parcel.writeString(guidanceScreenInstructionText);
        parcel.writeInt(guidanceScreenAnimation);
        parcel.writeInt(guidanceScreenInstructionImage);
        parcel.writeString(guidanceScreenAppBarTitle);
        parcel.writeInt(splashScreenLoaderColor);
        parcel.writeInt(splashScreenMessageColor);
        parcel.writeString(splashScreenMessage);
        parcel.writeByte((byte) (showGuidanceScreen ? 1 : 0));
    }

    /**
     * Forwards 15 of the 19 fields to FaceoffCustomization, leaving out the three splash values
     * and showGuidanceScreen; values reach FaceoffCustomization only when this runs.
     */
    public void apply(){
        FaceoffCustomization.setAppBarColor(appBarColor);
        FaceoffCustomization.setAppBarTextColor(appBarTextColor);
        FaceoffCustomization.setAppBarBackgroundImage(appBarBackgroundImage);
        FaceoffCustomization.setIconsColor(iconsColor);
        FaceoffCustomization.setGuidanceScreenBackgroundColor(guidanceScreenBackgroundColor);

        FaceoffCustomization.setGuidanceScreenFullWidthButton(guidanceScreenFullWidthButton);
        FaceoffCustomization.setGuidanceScreenButtonColor(guidanceScreenButtonColor);
        FaceoffCustomization.setGuidanceScreenButtonTextColor(guidanceScreenButtonTextColor);

        FaceoffCustomization.setGuidanceScreenInstructionTextColor(guidanceScreenInstructionTextColor);
        FaceoffCustomization.setGuidanceScreenInstructionText(guidanceScreenInstructionText);
        FaceoffCustomization.setGuidanceScreenButtonText(guidanceScreenButtonText);


        FaceoffCustomization.setGuidanceScreenInstructionImage(guidanceScreenInstructionImage);
        FaceoffCustomization.setGuidanceScreenAppBarTitle(guidanceScreenAppBarTitle);
        FaceoffCustomization.setGuidanceScreenAnimation(guidanceScreenAnimation);
        FaceoffCustomization.setCameraScreenMessageTextColor(cameraScreenMessageTextColor);
    }

    /**
     * These getters read the field at call time, so a splash setter called after apply still shows
     * here, unlike the app bar and guidance values, which need another apply.
     */
    public int getSplashScreenLoaderColor() {
        return splashScreenLoaderColor;
    }

    public String getSplashScreenMessage() {
        return splashScreenMessage;
    }

    public int getSplashScreenMessageColor() {
        return splashScreenMessageColor;
    }

    public boolean isShowGuidanceScreen() {
        return showGuidanceScreen;
    }

    /**
     * Setters store the value unchanged and return this for chaining, e.g. new
     * CustomUI().setAppBarColor(c).setShowGuidanceScreen(true); string setters accept null, which
     * is parcelled as null.
     */
    public CustomUI setAppBarBackgroundImage(int appBarBackgroundImage) {
        this.appBarBackgroundImage = appBarBackgroundImage;
        return this;
    }

    public CustomUI setAppBarColor(int appBarColor) {
        this.appBarColor = appBarColor;
        return this;
    }

    public CustomUI setAppBarTextColor(int appBarTextColor) {
        this.appBarTextColor = appBarTextColor;
        return this;
    }

    public CustomUI setCameraScreenMessageTextColor(int cameraScreenMessageTextColor) {
        this.cameraScreenMessageTextColor = cameraScreenMessageTextColor;
        return this;
    }

    public CustomUI setGuidanceScreenAnimation(int guidanceScreenAnimation) {
        this.guidanceScreenAnimation = guidanceScreenAnimation;
        return this;
    }

    public CustomUI setGuidanceScreenAppBarTitle(String guidanceScreenAppBarTitle) {
        this.guidanceScreenAppBarTitle = guidanceScreenAppBarTitle;
        return this;
    }

    public CustomUI setGuidanceScreenBackgroundColor(int guidanceScreenBackgroundColor) {
        this.guidanceScreenBackgroundColor = guidanceScreenBackgroundColor;
        return this;
    }

    public CustomUI setGuidanceScreenButtonColor(int guidanceScreenButtonColor) {
        this.guidanceScreenButtonColor = guidanceScreenButtonColor;
        return this;
    }

    public CustomUI setGuidanceScreenButtonText(String guidanceScreenButtonText) {
        this.guidanceScreenButtonText = guidanceScreenButtonText;
        return this;
    }

    public CustomUI setGuidanceScreenButtonTextColor(int guidanceScreenButtonTextColor) {
        this.guidanceScreenButtonTextColor = guidanceScreenButtonTextColor;
        return this;
    }

    /**
     * The flag is stored as a boolean but crosses a Parcel as one byte, 1 for true and 0 for
     * false.
     */
    public CustomUI setGuidanceScreenFullWidthButton(boolean guidanceScreenFullWidthButton) {
        this.guidanceScreenFullWidthButton = guidanceScreenFullWidthButton;
        return this;
    }

    public CustomUI setGuidanceScreenInstructionImage(int guidanceScreenInstructionImage) {
        this.guidanceScreenInstructionImage = guidanceScreenInstructionImage;
        return this;
    }

    public CustomUI setGuidanceScreenInstructionText(String guidanceScreenInstructionText) {
        this.guidanceScreenInstructionText = guidanceScreenInstructionText;
        return this;
    }

    public CustomUI setGuidanceScreenInstructionTextColor(int guidanceScreenInstructionTextColor) {
        this.guidanceScreenInstructionTextColor = guidanceScreenInstructionTextColor;
        return this;
    }

    public CustomUI setIconsColor(int iconsColor) {
        this.iconsColor = iconsColor;
        return this;
    }

    /**
     * Only isShowGuidanceScreen exposes this value; apply does not forward it, so code reading the
     * object must check it directly.
     */
    public CustomUI setShowGuidanceScreen(boolean showGuidanceScreen) {
        this.showGuidanceScreen = showGuidanceScreen;
        return this;
    }

    /**
     * Splash colour and message setters change only what the getters return, since apply does not
     * forward these fields.
     */
    public CustomUI setSplashScreenLoaderColor(int splashScreenLoaderColor) {
        this.splashScreenLoaderColor = splashScreenLoaderColor;
        return this;
    }

    public CustomUI setSplashScreenMessage(String splashScreenMessage) {
        this.splashScreenMessage = splashScreenMessage;
        return this;
    }

    public CustomUI setSplashScreenMessageColor(int splashScreenMessageColor) {
        this.splashScreenMessageColor = splashScreenMessageColor;
        return this;
    }
}
