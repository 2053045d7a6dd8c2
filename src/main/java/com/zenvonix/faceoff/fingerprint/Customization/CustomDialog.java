/*
 * Holds the colours, image ints and texts for the result dialogs (success, switch hand, error,
 * timeout, liveness fail) and moves them three ways: Gson JSON via the @SerializedName keys, an
 * Android Parcel via the Parcel constructor and writeToParcel, and the SDK via apply. A caller
 * builds an instance with the no-argument constructor, overrides defaults through chained setters,
 * then calls apply, which copies every field into static setters on FaceoffCustomization. Nothing
 * reaches FaceoffCustomization until apply runs, and a setter called afterwards needs another
 * apply to take effect.
 */
package com.zenvonix.faceoff.fingerprint.Customization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.drateria.sdk.fourf.ui.FaceoffCustomization;

public class CustomDialog implements Parcelable {

    /**
     * Gson builds instances through this no-argument constructor, so keys missing from a JSON
     * document keep the field initializer defaults rather than zero or null.
     */
    public CustomDialog() {
    }

    /**
     * Rebuilds an instance from the layout writeToParcel produces: 10 ints, 7 strings, then the
     * timeout int and 3 strings, then the liveness-fail int and 3 strings. Reads are positional,
     * so adding, removing or reordering a read here without the same change in writeToParcel
     * shifts every later value into the wrong field. Field initializers run before this body, but
     * all 25 fields are then overwritten.
     */
    public CustomDialog(Parcel in) {
        dialogBackgroundColor = in.readInt();
        dialogTitleColor = in.readInt();
        dialogMessageColor = in.readInt();
        dialogImageBackgroundColor = in.readInt();
        dialogImageForegroundColor = in.readInt();
        dialogButtonBackgroundColor = in.readInt();
        dialogButtonTextColor = in.readInt();

        dialogSuccessImage = in.readInt();
        dialogSwitchHandImage = in.readInt();
        dialogErrorImage = in.readInt();

        successDialogTitle = in.readString();
        successDialogMessage = in.readString();
        switchHandDialogTitle = in.readString();
        switchHandDialogMessage = in.readString();
        errorDialogTitle = in.readString();
        // The success and switch-hand button texts sit after errorDialogTitle in the parcel, not
        // beside their titles as in the field declarations; writeToParcel uses the same order, so
        // both must change together.
        successDialogButtonText = in.readString();
        switchHandDialogButtonText = in.readString();

        dialogTimeoutImage = in.readInt();
        timeoutDialogTitle = in.readString();
        timeoutDialogMessage = in.readString();
        timeoutDialogButtonText = in.readString();

        dialogLivenessFailImage = in.readInt();
        livenessFailDialogTitle = in.readString();
        livenessFailDialogMessage = in.readString();
        livenessFailDialogButtonText = in.readString();
    }

    /**
     * Lets the Android framework recreate a CustomDialog when one is read back from a Parcel;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<CustomDialog> CREATOR = new Creator<CustomDialog>() {
        @Override
        public CustomDialog createFromParcel(Parcel in) {
            return new CustomDialog(in);
        }

        @Override
        public CustomDialog[] newArray(int size) {
            return new CustomDialog[size];
        }
    };

    /**
     * Every setter stores its argument unchanged, with no range or null check, and returns this so
     * calls chain, e.g. new CustomDialog().setDialogTitleColor(c).setErrorDialogTitle(t).apply();
     * apply returns void, so it must end the chain.
     */
    public CustomDialog setDialogBackgroundColor(int dialogBackgroundColor) {
        this.dialogBackgroundColor = dialogBackgroundColor;
        return this;
    }

    public CustomDialog setDialogButtonBackgroundColor(int dialogButtonBackgroundColor) {
        this.dialogButtonBackgroundColor = dialogButtonBackgroundColor;
        return this;
    }

    public CustomDialog setDialogButtonTextColor(int dialogButtonTextColor) {
        this.dialogButtonTextColor = dialogButtonTextColor;
        return this;
    }

    /**
     * Image setters take an int that apply forwards as is; the default of 0 is forwarded too, not
     * skipped.
     */
    public CustomDialog setDialogErrorImage(int dialogErrorImage) {
        this.dialogErrorImage = dialogErrorImage;
        return this;
    }

    public CustomDialog setDialogImageBackgroundColor(int dialogImageBackgroundColor) {
        this.dialogImageBackgroundColor = dialogImageBackgroundColor;
        return this;
    }

    public CustomDialog setDialogImageForegroundColor(int dialogImageForegroundColor) {
        this.dialogImageForegroundColor = dialogImageForegroundColor;
        return this;
    }

    public CustomDialog setDialogLivenessFailImage(int dialogLivenessFailImage) {
        this.dialogLivenessFailImage = dialogLivenessFailImage;
        return this;
    }

    public CustomDialog setDialogMessageColor(int dialogMessageColor) {
        this.dialogMessageColor = dialogMessageColor;
        return this;
    }

    public CustomDialog setDialogSuccessImage(int dialogSuccessImage) {
        this.dialogSuccessImage = dialogSuccessImage;
        return this;
    }

    public CustomDialog setDialogSwitchHandImage(int dialogSwitchHandImage) {
        this.dialogSwitchHandImage = dialogSwitchHandImage;
        return this;
    }

    public CustomDialog setDialogTimeoutImage(int dialogTimeoutImage) {
        this.dialogTimeoutImage = dialogTimeoutImage;
        return this;
    }

    public CustomDialog setDialogTitleColor(int dialogTitleColor) {
        this.dialogTitleColor = dialogTitleColor;
        return this;
    }

    /**
     * String setters accept null; a null survives writeString and readString as null and is then
     * handed on by apply.
     */
    public CustomDialog setErrorDialogTitle(String errorDialogTitle) {
        this.errorDialogTitle = errorDialogTitle;
        return this;
    }

    public CustomDialog setLivenessFailDialogButtonText(String livenessFailDialogButtonText) {
        this.livenessFailDialogButtonText = livenessFailDialogButtonText;
        return this;
    }

    public CustomDialog setLivenessFailDialogMessage(String livenessFailDialogMessage) {
        this.livenessFailDialogMessage = livenessFailDialogMessage;
        return this;
    }

    public CustomDialog setLivenessFailDialogTitle(String livenessFailDialogTitle) {
        this.livenessFailDialogTitle = livenessFailDialogTitle;
        return this;
    }

    public CustomDialog setSuccessDialogButtonText(String successDialogButtonText) {
        this.successDialogButtonText = successDialogButtonText;
        return this;
    }

    public CustomDialog setSuccessDialogMessage(String successDialogMessage) {
        this.successDialogMessage = successDialogMessage;
        return this;
    }

    public CustomDialog setSuccessDialogTitle(String successDialogTitle) {
        this.successDialogTitle = successDialogTitle;
        return this;
    }

    public CustomDialog setSwitchHandDialogButtonText(String switchHandDialogButtonText) {
        this.switchHandDialogButtonText = switchHandDialogButtonText;
        return this;
    }

    public CustomDialog setSwitchHandDialogMessage(String switchHandDialogMessage) {
        this.switchHandDialogMessage = switchHandDialogMessage;
        return this;
    }

    public CustomDialog setSwitchHandDialogTitle(String switchHandDialogTitle) {
        this.switchHandDialogTitle = switchHandDialogTitle;
        return this;
    }

    public CustomDialog setTimeoutDialogButtonText(String timeoutDialogButtonText) {
        this.timeoutDialogButtonText = timeoutDialogButtonText;
        return this;
    }

    public CustomDialog setTimeoutDialogMessage(String timeoutDialogMessage) {
        this.timeoutDialogMessage = timeoutDialogMessage;
        return this;
    }

    public CustomDialog setTimeoutDialogTitle(String timeoutDialogTitle) {
        this.timeoutDialogTitle = timeoutDialogTitle;
        return this;
    }

    /**
     * Each JSON key equals its field name, so renaming a Java field keeps the JSON format, while
     * changing a key stops documents written with the old key from filling that field.
     */
    @SerializedName("dialogBackgroundColor")
    private int dialogBackgroundColor = 0xFFFFFFFF;
    @SerializedName("dialogTitleColor")
    private int dialogTitleColor = 0xFF29166E;
    @SerializedName("dialogMessageColor")
    private int dialogMessageColor = 0xFF888888;
    @SerializedName("dialogImageBackgroundColor")
    private int dialogImageBackgroundColor = 0xFF29166E;
    @SerializedName("dialogImageForegroundColor")
    private int dialogImageForegroundColor = 0xFF888888;
    @SerializedName("dialogButtonBackgroundColor")
    private int dialogButtonBackgroundColor = 0xFF29166E;
    @SerializedName("dialogButtonTextColor")
    private int dialogButtonTextColor = 0xFFFFFFFF;

    /**
     * The three image fields default to 0 and are passed straight to the matching
     * FaceoffCustomization image setters.
     */
    @SerializedName("dialogSuccessImage")
    private int dialogSuccessImage = 0;
    @SerializedName("dialogSwitchHandImage")
    private int dialogSwitchHandImage = 0;
    @SerializedName("dialogErrorImage")
    private int dialogErrorImage = 0;

    /**
     * Default texts used when neither JSON, a Parcel nor a setter supplies one;
     * switchHandDialogTitle shares the success title's default.
     */
    @SerializedName("successDialogTitle")
    private String successDialogTitle = "SUCCESS!";
    @SerializedName("successDialogMessage")
    private String successDialogMessage = "Scan Complete";
    @SerializedName("successDialogButtonText")
    private String successDialogButtonText = "Next";
    @SerializedName("switchHandDialogTitle")
    private String switchHandDialogTitle = "SUCCESS!";
    @SerializedName("switchHandDialogMessage")
    private String switchHandDialogMessage = "Please change hand";
    @SerializedName("switchHandDialogButtonText")
    private String switchHandDialogButtonText = "Next";
    @SerializedName("errorDialogTitle")
    private String errorDialogTitle = "Please try again";

    /**
     * The timeout and liveness-fail groups each pair one image int with a title, message and
     * button text, and are parcelled as two four-value blocks at the end.
     */
    @SerializedName("dialogTimeoutImage")
    private int dialogTimeoutImage = 0;
    @SerializedName("timeoutDialogTitle")
    private String timeoutDialogTitle = "SORRY";
    @SerializedName("timeoutDialogMessage")
    private String timeoutDialogMessage = "Timed-out";
    @SerializedName("timeoutDialogButtonText")
    private String timeoutDialogButtonText = "Close";
    @SerializedName("dialogLivenessFailImage")
    private int dialogLivenessFailImage = 0;
    @SerializedName("livenessFailDialogTitle")
    private String livenessFailDialogTitle = "SORRY, THE RESULT WAS " + "UNCERTAIN";
    @SerializedName("livenessFailDialogMessage")
    private String livenessFailDialogMessage = "Fingerprint Recognition Failed";
    @SerializedName("livenessFailDialogButtonText")
    private String livenessFailDialogButtonText = "Close";

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them; the flags argument
     * is ignored because every value is a plain int or string.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(dialogBackgroundColor);
        parcel.writeInt(dialogTitleColor);
        parcel.writeInt(dialogMessageColor);
        parcel.writeInt(dialogImageBackgroundColor);
        parcel.writeInt(dialogImageForegroundColor);
        parcel.writeInt(dialogButtonBackgroundColor);
        parcel.writeInt(dialogButtonTextColor);
        parcel.writeInt(dialogSuccessImage);
        parcel.writeInt(dialogSwitchHandImage);
        parcel.writeInt(dialogErrorImage);
        parcel.writeString(successDialogTitle);
        parcel.writeString(successDialogMessage);
        parcel.writeString(switchHandDialogTitle);
        parcel.writeString(switchHandDialogMessage);
        parcel.writeString(errorDialogTitle);
        parcel.writeString(successDialogButtonText);
        parcel.writeString(switchHandDialogButtonText);
        parcel.writeInt(dialogTimeoutImage);
        parcel.writeString(timeoutDialogTitle);
        parcel.writeString(timeoutDialogMessage);
        parcel.writeString(timeoutDialogButtonText);
        parcel.writeInt(dialogLivenessFailImage);
        parcel.writeString(livenessFailDialogTitle);
        parcel.writeString(livenessFailDialogMessage);
        parcel.writeString(livenessFailDialogButtonText);
    }

    /**
     * Copies all 25 fields in groups: colours, images, dialog texts, timeout, liveness fail. The
     * setters are called on the class rather than on an instance, so a later apply on another
     * CustomDialog passes its own values for every one of these settings.
     */
    public void apply(){
        FaceoffCustomization.setDialogBackgroundColour(dialogBackgroundColor);
        FaceoffCustomization.setDialogTitleColor(dialogTitleColor);
        FaceoffCustomization.setDialogMessageColor(dialogMessageColor);
        FaceoffCustomization.setDialogImageBackgroundColor(dialogImageBackgroundColor);
        FaceoffCustomization.setDialogImageForegroundColor(dialogImageForegroundColor);
        FaceoffCustomization.setDialogButtonBackgroundColor(dialogButtonBackgroundColor);
        FaceoffCustomization.setDialogButtonTextColor(dialogButtonTextColor);

        FaceoffCustomization.setDialogSuccessImage(dialogSuccessImage);
        FaceoffCustomization.setDialogSwitchHandImage(dialogSwitchHandImage);
        FaceoffCustomization.setDialogErrorImage(dialogErrorImage);

        FaceoffCustomization.setSuccessDialogTitle(successDialogTitle);
        FaceoffCustomization.setSuccessDialogMessage(successDialogMessage);
        FaceoffCustomization.setSwitchHandDialogTitle(switchHandDialogTitle);
        FaceoffCustomization.setSwitchHandDialogMessage(switchHandDialogMessage);
        FaceoffCustomization.setErrorDialogTitle(errorDialogTitle);
        FaceoffCustomization.setSuccessDialogButtonText(successDialogButtonText);
        FaceoffCustomization.setSwitchHandDialogButtonText(switchHandDialogButtonText);

        FaceoffCustomization.setDialogTimeoutImage(dialogTimeoutImage);
        FaceoffCustomization.setTimeoutDialogTitle(timeoutDialogTitle);
        FaceoffCustomization.setTimeoutDialogMessage(timeoutDialogMessage);
        FaceoffCustomization.setTimeoutDialogButtonText(timeoutDialogButtonText);

        FaceoffCustomization.setDialogLivenessFailImage(dialogLivenessFailImage);
        FaceoffCustomization.setLivenessFailDialogTitle(livenessFailDialogTitle);
        FaceoffCustomization.setLivenessFailDialogMessage(livenessFailDialogMessage);
        FaceoffCustomization.setLivenessFailDialogButtonText(livenessFailDialogButtonText);
    }
}
