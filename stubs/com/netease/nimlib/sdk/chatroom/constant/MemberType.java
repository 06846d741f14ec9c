// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.constant.MemberType, a room member's kind
// (signed in, or a guest without an account).
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    NORMAL, GUEST
}
