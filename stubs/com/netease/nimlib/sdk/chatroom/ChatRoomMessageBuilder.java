// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder, which makes
// text, picture and voice messages for a chat room.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;

/**
 * Built messages lack a uuid and time until sent; the SDK's builder gives each a uuid at once.
 */
public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new ChatRoomMessageImpl(roomId, MsgTypeEnum.text, text, null);
    }

    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
        return new ChatRoomMessageImpl(roomId, MsgTypeEnum.image, displayName, new ImageAttachment(file));
    }

    public static ChatRoomMessage createChatRoomAudioMessage(String roomId, File file, long duration) {
        return new ChatRoomMessageImpl(roomId, MsgTypeEnum.audio, null, new AudioAttachment(file, duration));
    }
}
