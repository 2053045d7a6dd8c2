/*
 * Request body that Gson turns into JSON. It holds device location and IMEI, login credentials,
 * template type, area name, citizen and mobile numbers, and a list of fingerprint entries. Each
 * field is filled through its own setter, and the class has no getters, so the values are only
 * read when serialized.
 */
package app.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body with citizen details and fingerprint templates
 */
public class VerificationRequest {
    @SerializedName("LATITUDE")
    private String latitude;
    @SerializedName("LONGITUDE")
    private String longitude;
    @SerializedName("IMEI")
    private String imei;
    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;
    @SerializedName("templateType")
    private String templateType;
    @SerializedName("areaName")
    private String areaName;
    @SerializedName("citizenNumber")
    private String citizenNumber;
    @SerializedName("mobileNumber")
    private String mobileNumber;
    /**
     * Starts null rather than empty, so with Gson's default settings the fingerprints key is left
     * out of the JSON until setFingerprints is called.
     */
    @SerializedName("fingerprints")
    private List<FingerprintEntry> fingerprints = null;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCitizenNumber(String citizenNumber) {
        this.citizenNumber = citizenNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show in
     * the serialized body.
     */
    public void setFingerprints(List<FingerprintEntry> fingerprints) {
        this.fingerprints = fingerprints;
    }

    /**
     * One fingerprint entry holding an index and a template, both strings, written as an object
     * inside the fingerprints array.
     */
    public static class FingerprintEntry {

        @SerializedName("index")
        private String index;
        @SerializedName("template")
        private String template;

        public void setIndex(String index) { this.index = index; };

        public void setTemplate(String template) { this.template = template; };

    }

}
