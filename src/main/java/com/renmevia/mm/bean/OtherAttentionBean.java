/*
 * Holds a parsed list of users, one ListBean per user with uid, nickname, avatar, sign and the int
 * flag isgz, next to the reply's int status.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 他人的关注/粉丝
 */
public class OtherAttentionBean {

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

        private String uid;
        private String nickname;
        private String avatar;
        private String sign;
        private int isgz;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSign() {
            return sign;
        }

        public int getIsgz() {
            return isgz;
        }
    }
}
