package com.drateria.sdk.core.http;

import java.io.IOException;

/**
 * A reply whose code is outside 2xx; the response carries its buffered error body.
 */
public class HttpException extends IOException {

    private final int mCode;
    private final Response<?> mResponse;

    public HttpException(int code, String message, Response<?> response) {
        super("HTTP " + code + " " + message);
        mCode = code;
        mResponse = response;
    }

    public int getCode() {
        return mCode;
    }

    public Response<?> getResponse() {
        return mResponse;
    }
}
