/*
 * Holds one string that Gson maps to the lowercase key text, unlike TextPayload's capitalized
 * Text.
 */
package app.model.request;

import com.google.gson.annotations.SerializedName;

public class TextMessage {

    @SerializedName("text")
    private String text;

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

}
