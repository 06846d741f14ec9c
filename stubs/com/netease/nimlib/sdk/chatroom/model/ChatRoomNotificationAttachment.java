// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment,
// the body of a chat room's notification message: what happened and the extension its sender attached.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.Map;

public class ChatRoomNotificationAttachment {
    private final NotificationType type;
    private final Map<String, Object> extension;

    public ChatRoomNotificationAttachment(NotificationType type, Map<String, Object> extension) {
        this.type = type;
        this.extension = extension;
    }

    public NotificationType getType() {
        return type;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }
}
