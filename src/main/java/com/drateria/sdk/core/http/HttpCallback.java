/*
 * Receives the outcome of HttpCall.enqueue: the result, or the throwable that ended the call.
 */
package com.drateria.sdk.core.http;

public interface HttpCallback<T> {

    void onSuccess(T response);

    void onFailure(Throwable throwable);
}
