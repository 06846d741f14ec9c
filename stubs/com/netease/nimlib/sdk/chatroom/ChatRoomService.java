// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.ChatRoomService, with a small in-process
// replacement of the IM server behind it. Rooms are kept by id and made when first entered. A member is the
// account signed in with AuthService (null for a guest). Each registered observer stands for the member
// signed in when it registered; entering a room hands the entering account every observer whose member is
// not in that room (as after signing in from the room). Sent messages reach the other members' observers,
// room notifications all of them, on the main thread.
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.CallbackFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRoomService {
    private static final int ROOM_NOT_FOUND = 404;
    private static final int MUTED = 13004;

    private static class Room {
        final ChatRoomInfo info;
        final Set<String> members = new HashSet<>();
        final Set<String> muted = new HashSet<>();
        String self; // the account this client entered with

        Room(ChatRoomInfo info) {
            this.info = info;
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<Observer<List<ChatRoomMessage>>, String> observers = new LinkedHashMap<>();

    public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        String account = account();
        Room room = rooms.get(data.getRoomId());
        // The SDK cannot make a room by entering it, so an unknown id fails there; here the first
        // entry makes it, with the entering account as its creator.
        if (room == null) {
            room = new Room(new ChatRoomInfo(data.getRoomId(), account));
            rooms.put(data.getRoomId(), room);
        }
        if (room.members.add(account)) {
            deliver(room, notification(room, account, NotificationType.ChatRoomMemberIn, null), false);
        }
        room.self = account;
        for (Map.Entry<Observer<List<ChatRoomMessage>>, String> entry : observers.entrySet()) {
            if (!room.members.contains(entry.getValue())) {
                entry.setValue(account);
            }
        }
        room.info.setOnlineUserCount(room.members.size());
        return new CallbackFuture<>(CallbackFuture.SUCCESS, new EnterChatRoomResultData(room.info, member(room, account)));
    }

    public synchronized void exitChatRoom(String roomId) {
        Room room = rooms.get(roomId);
        if (room != null) {
            room.members.remove(room.self);
            room.info.setOnlineUserCount(room.members.size());
        }
    }

    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        // resend is ignored: every call stamps the message again with a new uuid and time, where
        // the SDK resends the same message.
        ChatRoomMessageImpl sent = (ChatRoomMessageImpl) message;
        Room room = rooms.get(sent.roomId);
        String account = account();
        if (room == null) {
            return new CallbackFuture<>(ROOM_NOT_FOUND, null);
        }
        if (room.muted.contains(account)) {
            return new CallbackFuture<>(MUTED, null);
        }
        sent.stamp(account);
        deliver(room, sent, false);
        return new CallbackFuture<>(CallbackFuture.SUCCESS, null);
    }

    public synchronized InvocationFuture<Void> updateRoomInfo(String roomId, ChatRoomUpdateInfo update, boolean needNotify, Map<String, Object> notifyExtension) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return new CallbackFuture<>(ROOM_NOT_FOUND, null);
        }
        // No rights are checked here; the SDK lets only the creator or an admin change room info.
        if (update.getName() != null) {
            room.info.setName(update.getName());
        }
        if (update.getAnnouncement() != null) {
            room.info.setAnnouncement(update.getAnnouncement());
        }
        if (update.getBroadcastUrl() != null) {
            room.info.setBroadcastUrl(update.getBroadcastUrl());
        }
        if (update.getExtension() != null) {
            room.info.setExtension(update.getExtension());
        }
        if (needNotify) {
            deliver(room, notification(room, account(), NotificationType.ChatRoomInfoUpdated, notifyExtension), true);
        }
        return new CallbackFuture<>(CallbackFuture.SUCCESS, null);
    }

    public synchronized InvocationFuture<ChatRoomMember> markChatRoomMutedList(boolean isAdd, MemberOption option) {
        Room room = rooms.get(option.getRoomId());
        if (room == null) {
            return new CallbackFuture<>(ROOM_NOT_FOUND, null);
        }
        // No rights are checked here; in the SDK only the creator or an admin may mute a member.
        if (isAdd) {
            room.muted.add(option.getAccount());
        } else {
            room.muted.remove(option.getAccount());
        }
        return new CallbackFuture<>(CallbackFuture.SUCCESS, member(room, option.getAccount()));
    }

    public synchronized InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return new CallbackFuture<>(ROOM_NOT_FOUND, null);
        }
        List<ChatRoomMember> members = new ArrayList<>();
        for (String account : accounts) {
            members.add(member(room, account));
        }
        return new CallbackFuture<>(CallbackFuture.SUCCESS, members);
    }

    synchronized void observe(Observer<List<ChatRoomMessage>> observer, boolean register) {
        if (register) {
            observers.put(observer, account());
        } else {
            observers.remove(observer);
        }
    }

    private synchronized boolean observing(Observer<List<ChatRoomMessage>> observer) {
        return observers.containsKey(observer);
    }

    /** Hands the message to the observers of the room's members, the sender's own only when toSender. */
    private void deliver(Room room, ChatRoomMessageImpl message, boolean toSender) {
        final List<ChatRoomMessage> messages = Collections.<ChatRoomMessage>singletonList(message.received());
        Handler handler = new Handler(Looper.getMainLooper());
        for (Map.Entry<Observer<List<ChatRoomMessage>>, String> entry : observers.entrySet()) {
            String account = entry.getValue();
            if (room.members.contains(account) && (toSender || !TextUtils.equals(account, message.getFromAccount()))) {
                final Observer<List<ChatRoomMessage>> observer = entry.getKey();
                handler.post(() -> {
                    if (observing(observer)) {
                        observer.onEvent(messages);
                    }
                });
            }
        }
    }

    private static ChatRoomMessageImpl notification(Room room, String account, NotificationType type, Map<String, Object> extension) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(room.info.getRoomId(), MsgTypeEnum.notification, null,
                new ChatRoomNotificationAttachment(type, extension));
        message.stamp(account);
        return message;
    }

    private static ChatRoomMember member(Room room, String account) {
        // Every signed-in account, the creator included, is NORMAL here; the SDK's MemberType also
        // has kinds such as CREATOR and ADMIN.
        return new ChatRoomMember(account == null ? MemberType.GUEST : MemberType.NORMAL, room.muted.contains(account));
    }

    private static String account() {
        return NIMClient.getService(AuthService.class).getAccount();
    }
}
