// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.auth.AuthService, the IM sign-in. A plain
// sign-in stand-in: it accepts any non-empty account and token (302, the SDK's wrong-token code, otherwise).
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.CallbackFuture;

public class AuthService {
    private String account;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return new CallbackFuture<>(302, null);
        }
        account = info.getAccount();
        return new CallbackFuture<>(CallbackFuture.SUCCESS, info);
    }

    public void logout() {
        account = null;
    }

    /** The signed-in account (null when signed out), the sender and member of the chat-room stand-in. */
    public String getAccount() {
        return account;
    }
}
