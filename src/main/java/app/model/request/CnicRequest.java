/*
 * Request body holding only a CNIC, which Gson serializes under the key CNIC.
 */
package app.model.request;

import com.google.gson.annotations.SerializedName;

public class CnicRequest {
    @SerializedName("CNIC")
    private String cnic;

    public void setCnic(String cnic) { this.cnic = cnic; }

}
