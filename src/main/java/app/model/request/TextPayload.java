/*
 * Holds one string that Gson maps to the capitalized key Text, unlike TextMessage's lowercase
 * text.
 */
package app.model.request;

import com.google.gson.annotations.SerializedName;

public class TextPayload {

    @SerializedName("Text")
    private String text;

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

}
