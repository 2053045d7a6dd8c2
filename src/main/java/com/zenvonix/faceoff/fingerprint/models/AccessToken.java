/*
 * Access token read by Gson from snake_case JSON keys, which can be passed between Android
 * components as a Parcelable.
 */
package com.zenvonix.faceoff.fingerprint.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccessToken implements Parcelable {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("expires_in")
    private Integer expiresIn;

    @SerializedName("token_type")
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Must read in the order writeToParcel writes: token, expiry, then type. Otherwise the values
     * shift into the wrong fields.
     */
    public AccessToken(Parcel in) {
        accessToken = in.readString();
        // readValue pairs with writeValue, so an absent expiresIn comes back as null rather than
        // zero.
        expiresIn = (Integer) in.readValue(Integer.class.getClassLoader());
        tokenType = in.readString();
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeValue(expiresIn);
        dest.writeString(tokenType);
    }
}
