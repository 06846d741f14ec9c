// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage, a message of a
// chat room. ChatRoomMessageBuilder makes them; ChatRoomService stamps them when they are sent.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

public interface ChatRoomMessage {
    void setRemoteExtension(Map<String, Object> remoteExtension);

    Map<String, Object> getRemoteExtension();

    String getUuid();

    String getFromAccount();

    String getFromNick();

    String getContent();

    long getTime();

    MsgTypeEnum getMsgType();

    MsgDirectionEnum getDirect();

    /** An ImageAttachment, AudioAttachment or ChatRoomNotificationAttachment, by the message type. */
    Object getAttachment();

    AttachStatusEnum getAttachStatus();

    ChatRoomMessageExtension getChatRoomMessageExtension();
}
