// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.model.ChatRoomMember, a member of a chat room.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

public class ChatRoomMember {
    private final MemberType memberType;
    private final boolean muted;

    public ChatRoomMember(MemberType memberType, boolean muted) {
        this.memberType = memberType;
        this.muted = muted;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public boolean isMuted() {
        return muted;
    }
}
