// Part of the NetEase IM (NIM) stand-in: the ChatRoomMessage that ChatRoomMessageBuilder makes and
// ChatRoomService stamps and delivers.
package com.netease.nimlib.sdk.chatroom;

import android.net.Uri;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;
import java.util.Map;
import java.util.UUID;

class ChatRoomMessageImpl implements ChatRoomMessage, Cloneable {
    final String roomId;
    private final MsgTypeEnum msgType;
    private final String content;
    private final Object attachment;
    private final ChatRoomMessageExtension chatRoomMessageExtension = new ChatRoomMessageExtension();
    private Map<String, Object> remoteExtension;
    private String uuid;
    private String fromAccount;
    private long time;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;

    ChatRoomMessageImpl(String roomId, MsgTypeEnum msgType, String content, Object attachment) {
        this.roomId = roomId;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
    }

    /** What the room does with a message it takes in: gives it an id, a time and its sender, and
     * takes in its file, whose url is then the file's own (the room lives in this process). */
    void stamp(String account) {
        uuid = UUID.randomUUID().toString();
        time = System.currentTimeMillis();
        fromAccount = account;
        if (attachment instanceof FileAttachment) {
            FileAttachment file = (FileAttachment) attachment;
            file.setUrl(Uri.fromFile(new File(file.getPath())).toString());
            attachStatus = AttachStatusEnum.transferred;
        }
    }

    /** The copy that the other members receive. */
    ChatRoomMessageImpl received() {
        try {
            ChatRoomMessageImpl copy = (ChatRoomMessageImpl) clone();
            copy.direct = MsgDirectionEnum.In;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return chatRoomMessageExtension.getSenderNick();
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public Object getAttachment() {
        return attachment;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return chatRoomMessageExtension;
    }
}
