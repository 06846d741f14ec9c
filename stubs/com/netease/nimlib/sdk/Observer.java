// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.Observer, a listener of SDK events.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
