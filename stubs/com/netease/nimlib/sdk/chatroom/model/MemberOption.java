// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.model.MemberOption, a member of a room to act on.
package com.netease.nimlib.sdk.chatroom.model;

public class MemberOption {
    private final String roomId;
    private final String account;

    public MemberOption(String roomId, String account) {
        this.roomId = roomId;
        this.account = account;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAccount() {
        return account;
    }
}
