// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.InvocationFuture, the pending result of a call.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
