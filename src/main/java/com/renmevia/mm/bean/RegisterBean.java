/*
 * Holds the reply to a registration request: an int status, an errmsg String and a list of
 * ListBean rows. Each row holds the new user's userid, username, nickname, avatar and password as
 * Strings.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 注册
 */
public class RegisterBean {

    private int status;
    /**
     * Read-only here; it stays null when the reply carries no message.
     */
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
    }
}
