/*
 * Gson target for a response that carries a response code and message, two usage counters, and
 * many notification, contact, email and identifier strings. Only five fields have getters here:
 * the code, the message, the mobile number and the two counters.
 */
package app.model.response;

import com.google.gson.annotations.SerializedName;

public class NotificationResponse {

    /**
     * Boxed Integer, so an absent ResponseCode reads as null, unlike total and consumed below.
     */
    @SerializedName("ResponseCode")
    private Integer responseCode;
    @SerializedName("ResponseMessage")
    private String responseMessage;
    /**
     * Primitive int, so when Total is absent Gson leaves the default 0, and callers cannot tell a
     * missing count from zero. The same holds for consumed.
     */
    @SerializedName("Total")
    private int total;
    @SerializedName("Consumed")
    private int consumed;
    @SerializedName("Transactions")
    private String transactions;
    @SerializedName("Status")
    private String status;
    @SerializedName("SMS")
    private String sms;
    @SerializedName("EmailTemplate")
    private String emailTemplate;
    @SerializedName("CNIC")
    private String cnic;
    @SerializedName("WaadaEmail")
    private String waadaEmail;
    @SerializedName("ReceiverEmail")
    private String receiverEmail;
    @SerializedName("ReceiverFullName")
    private String receiverFullName;
    @SerializedName("CompanyName")
    private String companyName;
    @SerializedName("Title")
    private String title;
    @SerializedName("Notification")
    private String notification;
    @SerializedName("Amount")
    private String amount;
    /**
     * The JSON key ID maps to identifier, while RecordID maps separately to recordId below.
     */
    @SerializedName("ID")
    private String identifier;
    @SerializedName("FullName")
    private String fullName;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("Email")
    private String email;
    @SerializedName("Trace")
    private String trace;
    @SerializedName("BankIMD")
    private String bankImd;
    @SerializedName("MobileNumber")
    private String mobileNumber;
    @SerializedName("FirebaseToken")
    private String firebaseToken;
    @SerializedName("OTPCode")
    private String otpCode;
    @SerializedName("RecordID")
    private String recordId;
    @SerializedName("ActualResponseDescription")
    private String actualResponseDescription;


    public int getConsumed() {
        return consumed;
    }

    public String getMobile() { return mobile; }

    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * May return null, so unboxing it straight into an int comparison throws NullPointerException.
     */
    public Integer getResponseCode() {
        return responseCode;
    }

    public int getTotal() {
        return total;
    }




}
