package com.zenvonix.faceoff.fingerprint.models;

import android.os.Parcel;
import android.os.Parcelable;

import b.c.b.d0.b_2;

public class AccessToken implements Parcelable {

    @b_2("access_token")
    private String accessToken;

    @b_2("expires_in")
    private Integer expiresIn;

    @b_2("token_type")
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public AccessToken(Parcel in) {
        accessToken = in.readString();
        expiresIn = in.readInt();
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
        dest.writeInt(expiresIn);
        dest.writeString(tokenType);
    }
}
