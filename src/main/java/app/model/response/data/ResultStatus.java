/*
 * Gson target for a status reply under the capitalized keys ResponseCode and ResponseDescription.
 * It has the same shape as ResponseStatus but different key case.
 */
package app.model.response.data;

import com.google.gson.annotations.SerializedName;

public class ResultStatus {

    @SerializedName("ResponseCode")
    private String responseCode;
    @SerializedName("ResponseDescription")
    private String responseDescription;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseDescription() {
        return responseDescription;
    }

}
