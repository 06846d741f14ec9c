// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.msg.constant.AttachStatusEnum, the transfer state
// of a message's file, with the SDK's values (the app compares with 2, transferred).
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def(0), transferred(2);

    private final int value;

    AttachStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
