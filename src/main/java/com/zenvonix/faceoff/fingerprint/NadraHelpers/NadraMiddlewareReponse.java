package com.zenvonix.faceoff.fingerprint.NadraHelpers;

import com.google.gson.annotations.SerializedName;

/**
 * The NADRA middleware's answer to a verification: "100" when the fingerprints match the
 * citizen's.
 */
public class NadraMiddlewareReponse {

    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("responseMessage")
    private String responseMessage;
    @SerializedName("citizenNumber")
    private String citizenNumber;

    public String getResponseCode() { return responseCode; }

    public String getResponseMessage() { return responseMessage; }

    public String getCitizenNumber() { return citizenNumber; }
}
