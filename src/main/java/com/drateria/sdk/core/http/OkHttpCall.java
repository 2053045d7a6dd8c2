/*
 * Runs a prepared OkHttp request and turns its response into a T with Gson, either blocking in
 * execute or through OkHttp's dispatcher in enqueue, and both paths end in parseResponse. That
 * method checks the response and swaps its body for a NoContentResponseBody. It then splits on
 * status: a non-2xx code throws HttpException, 204 and 205 return null, and any other 2xx is
 * parsed as mResponseType. Each enqueue or execute builds a new Call from the same Request, so one
 * instance can run more than once.
 */
package com.drateria.sdk.core.http;

import com.google.gson.Gson;

import com.drateria.sdk.util.IOUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import java.io.IOException;
import java.lang.reflect.Type;

public class OkHttpCall<T> implements HttpCall<T> {

    private final OkHttpClient mHttpClient;
    private final Gson mGson;
    private final Request mRequest;
    private final Type mResponseType;

    public OkHttpCall(OkHttpClient httpClient, Gson gson, Request request, Type responseType) {
        this.mHttpClient = httpClient;
        this.mGson = gson;
        this.mRequest = request;
        this.mResponseType = responseType;
    }

    @Override
    public void enqueue(final HttpCallback<T> callback) {
        Call call = mHttpClient.newCall(mRequest);
        // Exceptions from parsing, including HttpException for non-2xx codes, go to
        // callback.onFailure; an exception thrown inside callback.onSuccess is caught here too and
        // also reported to onFailure.
        Callback responseCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    T parsedResponse = parseResponse(response);
                    callback.onSuccess(parsedResponse);
                } catch (Exception exception) {
                    callback.onFailure(exception);
                }
            }
        };
        call.enqueue(responseCallback);
    }

    @Override
    public T execute() throws IOException, HttpException {
        Call call = mHttpClient.newCall(mRequest);
        Response response = call.execute();
        return parseResponse(response);
    }

    public T parseResponse(Response response) throws IOException {
        ResponseBody responseBody = response.body();

        // Remove the body's source (the only stateful object) so we can pass the response along.
        ResponseBody rawBody =
                new NoContentResponseBody(responseBody.contentType(), responseBody.contentLength());
        if (!(response.code() >= 0)) { // Code is present if >= 0.
            throw new IllegalStateException("code < 0: " + response.code());
        }
        if (response.request() == null) {
            throw new IllegalStateException("request == null");
        }
        if (response.protocol() == null) {
            throw new IllegalStateException("protocol == null");
        }
        if (response.message() == null)
            throw new IllegalStateException("message == null");

        // rawResponse keeps the code, message, headers and request but carries the unreadable
        // placeholder body, so a Response handed to callers cannot reach the stream; only
        // responseBody is read below.
        Response rawResponse = response.newBuilder().body(rawBody).build();

        int code = rawResponse.code();

        if (code < 200 || code >= 300) {
            try {
                // Buffer the entire body to avoid future I/O.
                ResponseBody bufferedBody = IOUtils.bufferResponse(responseBody);

                // The error Response has a null parsed body and the buffered copy as its error
                // body, which stays readable after the finally closes responseBody; the close also
                // runs if buffering throws.
                throw new HttpException(
                        rawResponse.code(), rawResponse.message(), new com.drateria.sdk.core.http.Response<T>(rawResponse, null, bufferedBody));
            } finally {
                responseBody.close();
            }
        }

        // 204 and 205 carry no content, so null is returned without parsing; callers of execute
        // and onSuccess must accept a null T.
        if (code == 204 || code == 205) {
            responseBody.close();
            return null;
        }

        // Any other 2xx body is read as a character stream and passed to mGson with mResponseType,
        // and closed once read or when parsing fails.
        try {
            return mGson.fromJson(responseBody.charStream(), mResponseType);
        } finally {
            responseBody.close();
        }
    }

    /**
     * Placeholder body that reports the original content type and length but throws from source(),
     * so any code reading the rebuilt response's body fails at once instead of touching the
     * consumed stream.
     */
    public static final class NoContentResponseBody extends ResponseBody {
        private final MediaType contentType;
        private final long contentLength;

        public NoContentResponseBody(MediaType contentType, long contentLength) {
            this.contentType = contentType;
            this.contentLength = contentLength;
        }

        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Override
        public long contentLength() {
            return contentLength;
        }

        @Override
        public BufferedSource source() {
            throw new IllegalStateException("Cannot read raw response body of a converted body.");
        }
    }
}
