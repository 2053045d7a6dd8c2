package com.zenvonix.faceoff.fingerprint.licensing;

public class ServerResponse {

    @b.c.b.d0.b_2("response")
    private String response;

    @b.c.b.d0.b_2("secondaryResponse")
    private String secondaryResponse;

    public String getResponse() {
        return response;
    }

    public String getSecondaryResponse() {
        return secondaryResponse;
    }
}
