package com.drateria.sdk.util;

import java.io.IOException;

import okhttp3.ResponseBody;

public class IOUtils {

    private IOUtils() {
    }

    /**
     * Reads the whole body into memory, so the copy can be read after the connection is closed.
     */
    public static ResponseBody bufferResponse(ResponseBody body) throws IOException {
        return ResponseBody.create(body.contentType(), body.bytes());
    }
}
