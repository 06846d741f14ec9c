// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo, a chat room's info.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

/**
 * Holds fewer fields than the SDK's ChatRoomInfo, which also carries, for one, whether the room is
 * muted.
 */
public class ChatRoomInfo {
    private final String roomId;
    private final String creator;
    private String name;
    private String announcement;
    private String broadcastUrl;
    private Map<String, Object> extension;
    private int onlineUserCount;

    public ChatRoomInfo(String roomId, String creator) {
        this.roomId = roomId;
        this.creator = creator;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getCreator() {
        return creator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getBroadcastUrl() {
        return broadcastUrl;
    }

    public void setBroadcastUrl(String broadcastUrl) {
        this.broadcastUrl = broadcastUrl;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }
}
