// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.msg.constant.MsgTypeEnum, a message's kind.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, notification
}
