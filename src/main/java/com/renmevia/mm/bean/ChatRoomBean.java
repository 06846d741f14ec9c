/*
 * Reply with an int status, an int chatnum and a list of entries, each holding sender fields, a
 * type, and text, image and audio fields. The reply's own fields are read-only, but every field of
 * an entry has both a getter and a setter, so entries can be built or edited in code as well as
 * read after parsing. Most entry values are Strings, but wen and isread are ints, so code
 * comparing them must use the matching type.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 聊天室历史消息
 */
public class ChatRoomBean {

    private int status;
    private int chatnum;
    /**
     * getList returns this list reference itself, so a caller that adds, removes or edits entries
     * changes this reply's data.
     */
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public int getChatnum() {
        return chatnum;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Mutable entry: each of its seventeen fields has a setter, so a caller can build one field by
     * field without a parser; fields not set stay null, or 0 for the two ints.
     */
    public static class ListBean {

        private String client;
        private String from;
        private String fromnick;
        private String fromavatar;
        private String time;
        private String chatroomid;
        private String role;
        private String type;
        private String text;
        private String imageurl;
        private String audiourl;
        /**
         * seconds is a String, not a number, so any arithmetic on it needs a parse first, and a
         * null value must be handled before parsing.
         */
        private String seconds;
        /**
         * wen is an int that defaults to 0, while isplay on the next line is a String that
         * defaults to null, so the two are tested in different ways.
         */
        private int wen;
        private String isplay;
        /**
         * isread is an int, 0 until set, unlike the String isplay above it.
         */
        private int isread;
        /**
         * h and w are Strings here, while CourseWareBean.ListBean and DryBean.ListBean.SizeBean
         * hold their w and h as ints, so values moved between them need converting.
         */
        private String h;
        private String w;

        public String getClient() {
            return client;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getFromnick() {
            return fromnick;
        }

        public void setFromnick(String fromnick) {
            this.fromnick = fromnick;
        }

        public String getFromavatar() {
            return fromavatar;
        }

        public void setFromavatar(String fromavatar) {
            this.fromavatar = fromavatar;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getChatroomid() {
            return chatroomid;
        }

        public void setChatroomid(String chatroomid) {
            this.chatroomid = chatroomid;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getAudiourl() {
            return audiourl;
        }

        public void setAudiourl(String audiourl) {
            this.audiourl = audiourl;
        }

        public String getSeconds() {
            return seconds;
        }

        public void setSeconds(String seconds) {
            this.seconds = seconds;
        }

        public int getWen() {
            return wen;
        }

        public void setWen(int wen) {
            this.wen = wen;
        }

        public String getIsplay() {
            return isplay;
        }

        public void setIsplay(String isplay) {
            this.isplay = isplay;
        }

        public int getIsread() {
            return isread;
        }

        public void setIsread(int isread) {
            this.isread = isread;
        }

        public String getH() {
            return h;
        }

        public void setH(String h) {
            this.h = h;
        }

        public String getW() {
            return w;
        }

        public void setW(String w) {
            this.w = w;
        }
    }
}
