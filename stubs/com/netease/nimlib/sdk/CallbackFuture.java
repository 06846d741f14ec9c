// Part of the NetEase IM (NIM) stand-in: the future its services return (InvocationFuture, AbortableFuture).
// The stand-in knows each result when the call returns; the callback gets it on the main thread, as the
// SDK delivers it there and the callers touch views.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class CallbackFuture<T> implements AbortableFuture<T> {
    public static final int SUCCESS = 200;
    private final int code;
    private final T result;

    public CallbackFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == SUCCESS) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }
}
