/*
 * Carries five transaction fields as strings. Gson builds it from JSON through the no-args
 * constructor and the setters, and it passes between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order:
 * processingCode, traceNo, dateTime, merchantType, cnic. A Parcel holds values by position, not by
 * name, so the two methods must stay in step.
 */
package app.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransactionRecord implements Serializable, Parcelable
{

    @SerializedName("processingCode")
    private String processingCode;
    @SerializedName("traceNo")
    private String traceNo;
    @SerializedName("dateTime")
    private String dateTime;
    @SerializedName("merchantType")
    private String merchantType;
    @SerializedName("cnic")
    private String cnic;
    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel. newArray
     * only allocates an empty array of the given size.
     */
    public final static Creator<TransactionRecord> CREATOR = new Creator<TransactionRecord>()
    {

        public TransactionRecord createFromParcel(Parcel in) { return new TransactionRecord(in); }

        public TransactionRecord[] newArray(int size) { return (new TransactionRecord[size]); }

    };

    /**
     * Reads each value back in the order writeToParcel wrote it, so a field written as null comes
     * back as null.
     */
    public TransactionRecord(Parcel in) {
        this.processingCode = ((String) in.readValue((String.class.getClassLoader())));
        this.traceNo = ((String) in.readValue((String.class.getClassLoader())));
        this.dateTime = ((String) in.readValue((String.class.getClassLoader())));
        this.merchantType = ((String) in.readValue((String.class.getClassLoader())));
        this.cnic = ((String) in.readValue((String.class.getClassLoader())));
    }

    public void setCnic(String cnic) {
        this.cnic = cnic;
    }


    /**
     * No args constructor for use in serialization
     * 
     */
    public TransactionRecord() {
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }


    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public void setProcessingCode(String processingCode) {
        this.processingCode = processingCode;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(processingCode);
        dest.writeValue(traceNo);
        dest.writeValue(dateTime);
        dest.writeValue(merchantType);
        dest.writeValue(cnic);
    }

}
