/*
 * Gson target for the licensing server's JSON body, whose two strings are read as the license and
 * the third-party license.
 */
package com.zenvonix.faceoff.fingerprint.licensing;

public class ServerResponse {

    @com.google.gson.annotations.SerializedName("response")
    private String response;

    @com.google.gson.annotations.SerializedName("secondaryResponse")
    private String secondaryResponse;

    public String getResponse() {
        return response;
    }

    public String getSecondaryResponse() {
        return secondaryResponse;
    }
}
