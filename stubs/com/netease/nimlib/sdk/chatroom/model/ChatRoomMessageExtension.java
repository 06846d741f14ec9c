// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension, the
// sender's room profile carried by a message. Nothing gives the stand-in a room profile (nick, avatar), so
// both stay null.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomMessageExtension {
    private String senderNick;
    private String senderAvatar;

    public String getSenderNick() {
        return senderNick;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }
}
