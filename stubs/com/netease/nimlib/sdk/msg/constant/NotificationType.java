// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.msg.constant.NotificationType, what a chat room's
// notification tells: a member came in, or the room's info was updated.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberIn, ChatRoomInfoUpdated
}
