/*
 * Request body carrying a CNIC and a mobile number, which Gson writes under the keys CNIC and
 * Mobile.
 */
package app.model.request;

import com.google.gson.annotations.SerializedName;

public class CnicMobileRequest {
    @SerializedName("CNIC")
    private String cnic;
    @SerializedName("Mobile")
    private String mobile;

    public void setCnic(String cnic) { this.cnic = cnic; }

    public void setMobile(String mobile) { this.mobile = mobile; }
}
