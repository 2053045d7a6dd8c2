/*
 * Holds an OkHttp response together with a parsed body or an error body; OkHttpCall fills it with
 * a null body and the buffered error body when it throws HttpException. Code, message, headers,
 * success flag and toString all read through to the wrapped response, so it must be non-null.
 */
package com.drateria.sdk.core.http;

import okhttp3.Headers;
import okhttp3.ResponseBody;

public class Response<T> {

    private final okhttp3.Response mRawResponse;
    private final T mBody;
    private final ResponseBody mErrorBody;

    public Response(okhttp3.Response rawResponse, T body, ResponseBody errorBody) {
        this.mRawResponse = rawResponse;
        this.mBody = body;
        this.mErrorBody = errorBody;
    }

    public T getBody() {
        return mBody;
    }

    public ResponseBody getErrorBody() {
        return mErrorBody;
    }

    public int getCode() {
        return mRawResponse.code();
    }

    public String getMessage() {
        return mRawResponse.message();
    }

    public Headers getHeaders() {
        return mRawResponse.headers();
    }

    public boolean isSuccessful() {
        return mRawResponse.isSuccessful();
    }

    public okhttp3.Response getRaw() {
        return mRawResponse;
    }

    @Override
    public String toString() {
        return this.mRawResponse.toString();
    }
}
