package com.drateria.sdk.core.http;

import d.a0;
import d.l0;
import d.m0;

/**
 * Pairs the raw response with the parsed body or the buffered error body. On the error path built
 * by OkHttpCall the body is null.
 */
public class Response<T> {

    private final l0 mRawResponse;
    private final T mBody;
    private final m0 mErrorBody;

    public Response(l0 rawResponse, T body, m0 errorBody) {
        this.mRawResponse = rawResponse;
        this.mBody = body;
        this.mErrorBody = errorBody;
    }

    public T getBody() {
        return mBody;
    }

    public m0 getErrorBody() {
        return mErrorBody;
    }

    public int getCode() {
        return mRawResponse.e;
    }

    public String getMessage() {
        return mRawResponse.d;
    }

    public a0 getHeaders() {
        return mRawResponse.g;
    }

    public boolean isSuccessful() {
        return mRawResponse.b();
    }

    public l0 getRaw() {
        return mRawResponse;
    }

    @Override
    public String toString() {
        return this.mRawResponse.toString();
    }
}
