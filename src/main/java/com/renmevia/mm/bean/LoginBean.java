/*
 * Read-only reply with a status, an error text and a list of entries. Each entry holds the Strings
 * userid, username, nickname, avatar, password and app, plus a list of tags.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 登录
 */
public class LoginBean {

    private int status;
    private String errmsg;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String userid;
        private String username;
        private String nickname;
        private String avatar;
        private String password;
        /**
         * tags is a List of Strings returned by reference, the same as tags in BMBean.ListBean; it
         * is null when absent, and a caller's edits change this entry.
         */
        private List<String> tags;
        private String app;

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPassword() {
            return password;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getApp() {
            return app;
        }
    }
}
