/*
 * A request that runs either asynchronously through enqueue or synchronously through execute.
 */
package com.drateria.sdk.core.http;

import java.io.IOException;

public interface HttpCall<T> {

    void enqueue(HttpCallback<T> callback);

    T execute() throws IOException, HttpException;
}
