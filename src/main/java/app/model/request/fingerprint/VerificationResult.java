/*
 * Holds a response record: a bvs success flag, failure code and reason, a list of bvs strings, a
 * comment, customer details, device details and a status flag. Gson fills it from JSON through the
 * no-args constructor, and the setters let code build one directly. It also crosses Android
 * component boundaries as a Parcelable. writeToParcel and the Parcel constructor must visit all
 * fifteen fields in the same order, because a Parcel holds values by position only.
 */
package app.model.request.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VerificationResult implements Serializable, Parcelable
{

    /**
     * The JSON key id maps to recordId, so the value is found under this field name, not under id.
     */
    @SerializedName("id")
    private String recordId;
    /**
     * Boxed Boolean, so a missing bvs_success key leaves null rather than false, and callers must
     * handle three states.
     */
    @SerializedName("bvs_success")
    private Boolean bvsSuccess;
    /**
     * Starts null, and Gson replaces it only when the bvs key is present in the JSON.
     */
    @SerializedName("bvs")
    private List<String> bvs = null;
    @SerializedName("bvs_failure_code")
    private String bvsFailureCode;
    @SerializedName("bvs_failure_reason")
    private String bvsFailureReason;
    @SerializedName("comment")
    private String comment;
    @SerializedName("processingCode")
    private String processingCode;
    /**
     * The keys from CNIC onward are capitalized, unlike the lowercase, snake_case and camelCase
     * keys above. Each key must match the JSON exactly.
     */
    @SerializedName("CNIC")
    private String cnic;
    @SerializedName("CustomerName")
    private String customerName;
    /**
     * Also boxed, so null means the BioverisysStatus key was absent or null.
     */
    @SerializedName("BioverisysStatus")
    private Boolean bioverisysStatus;
    @SerializedName("ResponseDescription")
    private String responseDescription;
    @SerializedName("MobilePlatform")
    private String mobilePlatform;
    @SerializedName("MobileBrand")
    private String mobileBrand;
    @SerializedName("FingerprintVerified")
    private String fingerprintVerified;
    @SerializedName("IMEI")
    private String imei;
    public final static Creator<VerificationResult> CREATOR = new Creator<VerificationResult>()
    {

        public VerificationResult createFromParcel(Parcel in) { return new VerificationResult(in); }

        public VerificationResult[] newArray(int size) { return (new VerificationResult[size]); }

    };

    /**
     * Reads fields in the exact order writeToParcel writes them, which differs from the
     * declaration order because processingCode comes first. Reordering either method alone shifts
     * every later value into the wrong field and can make the casts fail.
     */
    public VerificationResult(Parcel in) {
        this.processingCode = ((String) in.readValue((String.class.getClassLoader())));
        this.recordId = ((String) in.readValue((String.class.getClassLoader())));
        // Booleans come back boxed, so a null written by writeValue reads back as null.
        this.bvsSuccess = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.bvsFailureCode = ((String) in.readValue((String.class.getClassLoader())));
        this.bvsFailureReason = ((String) in.readValue((String.class.getClassLoader())));
        this.comment = ((String) in.readValue((String.class.getClassLoader())));
        // readList fills an existing list, so one must be present
        this.bvs = new ArrayList<String>();
        in.readList(this.bvs, (String.class.getClassLoader()));
        this.cnic = ((String) in.readValue((String.class.getClassLoader())));
        this.customerName = ((String) in.readValue((String.class.getClassLoader())));
        this.bioverisysStatus = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.responseDescription = ((String) in.readValue((String.class.getClassLoader())));
        // imei is read before mobilePlatform and mobileBrand to match writeToParcel, although it
        // is declared after them.
        this.imei = ((String) in.readValue((String.class.getClassLoader())));
        this.mobilePlatform = ((String) in.readValue((String.class.getClassLoader())));
        this.mobileBrand = ((String) in.readValue((String.class.getClassLoader())));
        this.fingerprintVerified = ((String) in.readValue((String.class.getClassLoader())));
    }

    public void setBioverisysStatus(Boolean bioverisysStatus) {
        this.bioverisysStatus = bioverisysStatus;
    }


    /**
     * No args constructor for use in serialization
     * 
     */
    public VerificationResult() {
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list show in this
     * record.
     */
    public void setBvs(List<String> bvs) {
        this.bvs = bvs;
    }


    public void setBvsFailureCode(String bvsFailureCode) {
        this.bvsFailureCode = bvsFailureCode;
    }


    public int describeContents() {
        return 0;
    }

    public void setBvsFailureReason(String bvsFailureReason) {
        this.bvsFailureReason = bvsFailureReason;
    }

    public void setBvsSuccess(Boolean bvsSuccess) {
        this.bvsSuccess = bvsSuccess;
    }

    public void setCnic(String cnic) {
        this.cnic = cnic;
    }


    public void setComment(String comment) {
        this.comment = comment;
    }


    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }


    public void setFingerprintVerified(String fingerprintVerified) {
        this.fingerprintVerified = fingerprintVerified;
    }


    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setMobileBrand(String mobileBrand) { this.mobileBrand = mobileBrand; }

    public void setMobilePlatform(String mobilePlatform) {
        this.mobilePlatform = mobilePlatform;
    }

    public void setResponseDescription(String responseDescription) {
        this.responseDescription = responseDescription;
    }

    /**
     * bvs goes through writeList while every other field goes through writeValue, mirroring the
     * readList call in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(processingCode);
        dest.writeValue(recordId);
        dest.writeValue(bvsSuccess);
        dest.writeValue(bvsFailureCode);
        dest.writeValue(bvsFailureReason);
        dest.writeValue(comment);
        dest.writeList(bvs);
        dest.writeValue(cnic);
        dest.writeValue(customerName);
        dest.writeValue(bioverisysStatus);
        dest.writeValue(responseDescription);
        dest.writeValue(imei);
        dest.writeValue(mobilePlatform);
        dest.writeValue(mobileBrand);
        dest.writeValue(fingerprintVerified);
    }


}
