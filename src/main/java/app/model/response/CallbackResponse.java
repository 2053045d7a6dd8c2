package app.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The J Ace gateway's answer to a verification callback.
 */
public class CallbackResponse {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
