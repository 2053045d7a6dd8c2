/*
 * Wraps a single id string, which Gson reads from the JSON key id into dataId and which passes
 * through a Parcel as one value. ResponseEnvelope nests it and parcels it with writeValue.
 */
package app.model.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseData implements Serializable, Parcelable
{

    @SerializedName("id")
    private String dataId;
    public final static Creator<ResponseData> CREATOR = new Creator<ResponseData>()
    {

        public ResponseData createFromParcel(Parcel in) { return new ResponseData(in); }

        public ResponseData[] newArray(int size) { return (new ResponseData[size]); }

    };

    /**
     * Reads the one value that writeToParcel writes, so both sides stay one field long.
     */
    public ResponseData(Parcel in) {
        this.dataId = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ResponseData() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) { dest.writeValue(dataId); }

}
