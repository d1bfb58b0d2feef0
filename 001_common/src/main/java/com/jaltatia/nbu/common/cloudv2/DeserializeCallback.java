/*
 * Passes completed, failed and cancelled straight to the wrapped callback unchanged. Being
 * abstract with no abstract members, it is used through subclasses, and a null callback fails on
 * the first event.
 */
package com.jaltatia.nbu.common.cloudv2;

import org.apache.http.concurrent.FutureCallback;

public abstract class DeserializeCallback<T> implements FutureCallback<T> {

    private FutureCallback<T> proxyCallback;

    public DeserializeCallback(FutureCallback<T> callback) {
        this.proxyCallback = callback;
    }

    @Override
    public void completed(T result) {
        this.proxyCallback.completed(result);
    }

    @Override
    public void failed(Exception ex) {
        this.proxyCallback.failed(ex);
    }

    @Override
    public void cancelled() {
        this.proxyCallback.cancelled();
    }

}
