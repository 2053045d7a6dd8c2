/*
 * Gson target for a response header made of processing code, merchant type, trace number,
 * date-time and response code, plus a nested ResponseData. Only responseCode has a getter.
 * Parceling writes the five strings and then the nested object, and the Parcel constructor reads
 * them back in that order.
 */
package app.model.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseEnvelope implements Serializable, Parcelable
{

    @SerializedName("processingCode")
    private String processingCode;
    @SerializedName("merchantType")
    private String merchantType;
    @SerializedName("traceNo")
    private String traceNo;
    @SerializedName("dateTime")
    private String dateTime;
    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("data")
    private ResponseData data;
    public final static Creator<ResponseEnvelope> CREATOR = new Creator<ResponseEnvelope>()
    {

        public ResponseEnvelope createFromParcel(Parcel in) { return new ResponseEnvelope(in); }

        public ResponseEnvelope[] newArray(int size) { return (new ResponseEnvelope[size]); }

    };

    public ResponseEnvelope(Parcel in) {
        this.processingCode = ((String) in.readValue((String.class.getClassLoader())));
        this.merchantType = ((String) in.readValue((String.class.getClassLoader())));
        this.traceNo = ((String) in.readValue((String.class.getClassLoader())));
        this.dateTime = ((String) in.readValue((String.class.getClassLoader())));
        this.responseCode = ((String) in.readValue((String.class.getClassLoader())));
        // writeValue stores a Parcelable along with its class name, so readValue needs
        // ResponseData's class loader to find its CREATOR and rebuild it. A null data field comes
        // back null.
        this.data = ((ResponseData) in.readValue((ResponseData.class.getClassLoader())));
    }

    public ResponseEnvelope() {
    }

    public String getResponseCode() {
        return responseCode;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field by field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(processingCode);
        dest.writeValue(merchantType);
        dest.writeValue(traceNo);
        dest.writeValue(dateTime);
        dest.writeValue(responseCode);
        dest.writeValue(data);
    }

}
