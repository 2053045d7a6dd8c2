/*
 * Gson target for a status reply with the camelCase keys responseCode and responseDescription.
 * ResultStatus reads the same pair under capitalized keys.
 */
package app.model.response;

import com.google.gson.annotations.SerializedName;

public class ResponseStatus {

    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("responseDescription")
    private String responseDescription;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseDescription() {
        return responseDescription;
    }


}
