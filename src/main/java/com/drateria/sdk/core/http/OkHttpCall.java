package com.drateria.sdk.core.http;

import b.c.b.k;

import com.drateria.sdk.util.IOUtils;

import d.d0;
import d.f0;
import d.f_2;
import d.g_2;
import d.h0;
import d.l0;
import d.m0;
import d.p0.g.e_2;

import e.h;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * enqueue and execute both obtain their own call from mHttpClient for mRequest on every
 * invocation. Both run every response through parseResponse.
 */
public class OkHttpCall<T> implements HttpCall<T> {

    private final f0 mHttpClient;
    private final k mGson;
    private final h0 mRequest;
    private final Type mResponseType;

    public OkHttpCall(f0 httpClient, k gson, h0 request, Type responseType) {
        this.mHttpClient = httpClient;
        this.mGson = gson;
        this.mRequest = request;
        this.mResponseType = responseType;
    }

    @Override
    public void enqueue(final HttpCallback<T> callback) {
        f_2 call = mHttpClient.c(mRequest);
        g_2 responseCallback = new g_2() {
            @Override
            public void onFailure(f_2 call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(f_2 call, l0 response) {
                // Any exception from parsing, including HttpException for non-2xx codes, goes to
                // onFailure. An exception thrown by onSuccess itself is also caught and reported
                // to onFailure.
                try {
                    T parsedResponse = parseResponse(response);
                    callback.onSuccess(parsedResponse);
                } catch (Exception exception) {
                    callback.onFailure(exception);
                }
            }
        };
        ((e_2) call).v(responseCallback);
    }

    @Override
    public T execute() throws IOException, HttpException {
        f_2 call = mHttpClient.c(mRequest);
        l0 response = ((e_2) call).execute();
        return parseResponse(response);
    }

    /**
     * Builds a copy of the response whose body cannot be read, so the copy can be handed out. The
     * real body is consumed or closed only in this method.
     */
    public T parseResponse(l0 response) throws IOException {
        m0 m0Response = response.h;

        // Remove the body's source (the only stateful object) so we can pass the response along.
        m0 rawBody =
                new NoContentResponseBody(m0Response.contentType(), m0Response.contentLength());
        // These checks throw IllegalStateException before the copy is built, so rawResponse never
        // lacks these values.
        if (!(response.e >= 0)) { // Code is present if >= 0.
            String s = "code < 0: " + response.e;
            throw new IllegalStateException(s.toString());
        }
        if (response.b_4 == null) {
            String s = "request == null";
            throw new IllegalStateException(s.toString());
        }
        if (response.c_4 == null) {
            String s = "protocol == null";
            throw new IllegalStateException(s.toString());
        }
        if (response.d == null)
            throw new IllegalStateException("message == null".toString());

        l0 rawResponse =
                new l0(
                        response.b_4,
                        response.c_4,
                        response.d,
                        response.e,
                        response.f,
                        response.g.c().c(),
                        rawBody,
                        response.i,
                        response.j,
                        response.k,
                        response.l,
                        response.m,
                        response.n);

        int code = rawResponse.e;

        // Only codes 200 to 299 continue; 302 or 404, for example, throw. The body is closed in
        // finally even when buffering fails.
        if (code < 200 || code >= 300) {
            try {
                // Buffer the entire body to avoid future I/O.
                m0 bufferedBody = IOUtils.bufferResponse(m0Response);

                throw new HttpException(
                        rawResponse.e, rawResponse.d, new Response<T>(rawResponse, null, bufferedBody));
            } finally {
                m0Response.close();
            }
        }

        // 204 and 205 carry no content, so a successful call can still yield null.
        if (code == 204 || code == 205) {
            m0Response.close();
            return null;
        }

        // Any other 2xx body is read as a character stream and passed to mGson with mResponseType.
        T body = mGson.b(m0Response.charStream(), mResponseType);

        return body;
    }

    /**
     * Keeps only the content type and length. source() always throws, so reading the copied
     * response's body fails immediately instead of touching a closed stream.
     */
    public static final class NoContentResponseBody extends m0 {
        private final d0 contentType;
        private final long contentLength;

        public NoContentResponseBody(d0 contentType, long contentLength) {
            this.contentType = contentType;
            this.contentLength = contentLength;
        }

        @Override
        public d0 contentType() {
            return contentType;
        }

        @Override
        public long contentLength() {
            return contentLength;
        }

        @Override
        public h source() {
            throw new IllegalStateException("Cannot read raw response body of a converted body.");
        }
    }
}
