// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver, where listeners
// of incoming chat-room messages register. ChatRoomService keeps and serves them.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public class ChatRoomServiceObserver {
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        NIMClient.getService(ChatRoomService.class).observe(observer, register);
    }
}
