/*
 * Holds a parsed list of received items: an int status and ListBean rows. Each row carries a
 * tieid, the writer's avatar and nickname, the time, the text and picture data. The counts
 * comments and likes are Strings, while islike and picsnum are ints, so callers must parse the
 * Strings before arithmetic.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 收到的评论/回复/赞
 */
public class ReceiveCommentBean {

    private int status;
    /**
     * Stays null unless filled; check it before iterating.
     */
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String tieid;
        private int islike;
        private String comments;
        private String likes;
        private String addtime;
        private String avatar;
        private String nickname;
        private String comment;
        private String infos;
        /**
         * pics is a single String while picsnum is a separate int; nothing here keeps the two
         * consistent.
         */
        private String pics;
        private int picsnum;
        private String cid;

        public String getTieid() {
            return tieid;
        }

        public int getIslike() {
            return islike;
        }

        public String getComments() {
            return comments;
        }

        public String getLikes() {
            return likes;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getComment() {
            return comment;
        }

        public String getInfos() {
            return infos;
        }

        public String getPics() {
            return pics;
        }

        public int getPicsnum() {
            return picsnum;
        }

        public String getCid() {
            return cid;
        }
    }
}
