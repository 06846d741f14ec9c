// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.AbortableFuture, the pending result of a
// longer call (sign-in, entering a chat room). The stand-in answers at once, so there is nothing to abort.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
}
