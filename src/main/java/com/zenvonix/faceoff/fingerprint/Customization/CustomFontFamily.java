/*
 * Holds three int font references (regular, bold, semi-bold) that can come from JSON through Gson,
 * travel through a Parcel, and reach FaceoffCustomization.setCustomFont in a single apply call.
 */
package com.zenvonix.faceoff.fingerprint.Customization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.drateria.sdk.fourf.ui.FaceoffCustomization;

public class CustomFontFamily implements Parcelable {

    public CustomFontFamily() {
    }

    /**
     * Reads regular, bold, semi-bold, the order writeToParcel uses, which differs from the field
     * declaration order of regular, semi-bold, bold.
     */
    public CustomFontFamily(Parcel in) {
        customFontRegular = in.readInt();
        customFontBold = in.readInt();
        customFontSemiBold = in.readInt();
    }

    public static final Creator<CustomFontFamily> CREATOR = new Creator<CustomFontFamily>() {
        @Override
        public CustomFontFamily createFromParcel(Parcel in) {
            return new CustomFontFamily(in);
        }

        @Override
        public CustomFontFamily[] newArray(int size) {
            return new CustomFontFamily[size];
        }
    };

    public CustomFontFamily setCustomFontBold(int customFontBold) {
        this.customFontBold = customFontBold;
        return this;
    }

    public CustomFontFamily setCustomFontRegular(int customFontRegular) {
        this.customFontRegular = customFontRegular;
        return this;
    }

    public CustomFontFamily setCustomFontSemiBold(int customFontSemiBold) {
        this.customFontSemiBold = customFontSemiBold;
        return this;
    }

    @SerializedName("customFontRegular")
    private int customFontRegular = 0;
    @SerializedName("customFontSemiBold")
    private int customFontSemiBold = 0;
    @SerializedName("customFontBold")
    private int customFontBold = 0;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(customFontRegular);
        parcel.writeInt(customFontBold);
        parcel.writeInt(customFontSemiBold);
    }

    /**
     * Passes regular, bold, semi-bold as positional arguments, so swapping two would exchange
     * those fonts; each defaults to 0 when no setter, JSON key or Parcel supplies it.
     */
    public void apply(){
        FaceoffCustomization.setCustomFont(customFontRegular, customFontBold, customFontSemiBold);
    }
}
