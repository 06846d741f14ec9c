// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData, the room to enter.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomData {
    private final String roomId;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
