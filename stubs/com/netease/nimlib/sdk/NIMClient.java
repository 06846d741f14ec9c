// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.NIMClient, the entry point that starts the
// SDK and hands out its services. Here the services are the in-process stand-ins of this folder.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;

public class NIMClient {
    private static AuthService authService = new AuthService();
    private static ChatRoomService chatRoomService = new ChatRoomService();
    private static final ChatRoomServiceObserver chatRoomServiceObserver = new ChatRoomServiceObserver();

    /**
     * Starts the services with the app's process (the in-process chat rooms live as long as it), and signs the
     * cached account in again, as the SDK does when it is given a LoginInfo at start.
     */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        authService = new AuthService();
        chatRoomService = new ChatRoomService();
        if (loginInfo != null) {
            authService.login(loginInfo);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return clazz.cast(authService);
        }
        if (clazz == ChatRoomService.class) {
            return clazz.cast(chatRoomService);
        }
        return clazz.cast(chatRoomServiceObserver);
    }
}
