// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage,
// a message of a chat room. Written from the app's calls; the NIM stand-in issue fills in its members.
package com.netease.nimlib.sdk.chatroom.model;

public interface ChatRoomMessage {
}
