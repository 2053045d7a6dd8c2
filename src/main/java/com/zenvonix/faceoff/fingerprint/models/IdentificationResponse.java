/*
 * Citizen name and number, filled by Gson from JSON or set directly, and passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the two fields
 * in the same order.
 */
package com.zenvonix.faceoff.fingerprint.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IdentificationResponse implements Parcelable {

    @SerializedName("citizenName")
    private String citizenName;

    @SerializedName("citizenNumber")
    private String citizenNumber;

    public String getCitizenName() {
        return citizenName;
    }

    public String getCitizenNumber() {
        return citizenNumber;
    }

    public void setCitizenName(String citizenName) {
        this.citizenName = citizenName;
    }

    public void setCitizenNumber(String citizenNumber) {
        this.citizenNumber = citizenNumber;
    }

    // NOTE: Parcel implementation
    public IdentificationResponse(Parcel in) {
        // Reads name then number, matching writeToParcel. readValue restores a written null as
        // null, and the String cast relies on a string having been written there.
        this.citizenName = (String) in.readValue(String.class.getClassLoader());
        this.citizenNumber = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<IdentificationResponse> CREATOR = new Creator<IdentificationResponse>() {
        @Override
        public IdentificationResponse createFromParcel(Parcel in) {
            return new IdentificationResponse(in);
        }

        @Override
        public IdentificationResponse[] newArray(int size) {
            return new IdentificationResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each value, which is what lets the readValue calls in
        // the constructor restore it, nulls included.
        dest.writeValue(this.citizenName);
        dest.writeValue(this.citizenNumber);
    }

}
