/*
 * Carries a mobile number, latitude, longitude and area name, all as strings, mapped from JSON
 * keys that mix camelCase and upper case. It passes between components by Parcel or Java
 * serialization. writeToParcel and the Parcel constructor handle the four fields in one shared
 * order, and four getters expose them.
 */
package app.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserLocation implements Serializable, Parcelable {

    @SerializedName("mobileNumber")
    private String mobileNumber;
    /**
     * Latitude and longitude stay as the JSON text under the LATITUDE and LONGITUDE keys. Nothing
     * here parses or range-checks them, so callers needing numbers must convert them and handle
     * null or non-numeric text.
     */
    @SerializedName("LATITUDE")
    private String latitude;
    @SerializedName("LONGITUDE")
    private String longitude;
    @SerializedName("areaName")
    private String areaName;
    /**
     * Found by name when a UserLocation is rebuilt from a Parcel or Bundle.
     */
    public final static Parcelable.Creator<UserLocation> CREATOR = new Creator<UserLocation>() {


        @SuppressWarnings({
                "unchecked"
        })
        public UserLocation createFromParcel(Parcel in) {
            return new UserLocation(in);
        }

        public UserLocation[] newArray(int size) {
            return (new UserLocation[size]);
        }

    };

    /**
     * Each value is read in write order and cast to String; a field written as null reads back as
     * null.
     */
    public UserLocation(Parcel in) {
        this.mobileNumber = ((String) in.readValue((Integer.class.getClassLoader())));
        this.latitude = ((String) in.readValue((Integer.class.getClassLoader())));
        this.longitude = ((String) in.readValue((Integer.class.getClassLoader())));
        this.areaName = ((String) in.readValue((Integer.class.getClassLoader())));
    }

    public UserLocation() {

    }

    public String getAreaName() {
        return areaName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int describeContents() {
        return 0;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // same order as the Parcel constructor reads them
        dest.writeValue(mobileNumber);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(areaName);
    }

}
