// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension, the
// sender's room profile carried by a message. Nothing gives the stand-in a room profile, so the nick stays null.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomMessageExtension {
    private String senderNick;

    public String getSenderNick() {
        return senderNick;
    }
}
