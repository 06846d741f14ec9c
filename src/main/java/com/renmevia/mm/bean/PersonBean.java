/*
 * Holds a parsed user-profile reply: an int status and a list of ListBean rows. Each row has
 * identity, display texts and counts as Strings, plus five int flags. No field has a setter, so
 * each stays at its default unless filled from outside.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 用户信息
 */
public class PersonBean {

    private int status;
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
        private String sex;
        private String addr;
        private String sign;
        /**
         * fans and follow are Strings, so they must be parsed before comparing or adding.
         */
        private String fans;
        private String follow;
        private String bg;
        /**
         * These five int flags read 0 when never filled, so a 0 cannot be told apart from a
         * missing value.
         */
        private int isgz;
        private int isdy;
        private int isflag;
        private int iscomment;
        private int iszan;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSex() {
            return sex;
        }

        public String getAddr() {
            return addr;
        }

        public String getSign() {
            return sign;
        }

        public String getFans() {
            return fans;
        }

        public String getFollow() {
            return follow;
        }

        public String getBg() {
            return bg;
        }

        public int getIsgz() {
            return isgz;
        }

        public int getIsdy() {
            return isdy;
        }

        public int getIsflag() {
            return isflag;
        }

        public int getIscomment() {
            return iscomment;
        }

        public int getIszan() {
            return iszan;
        }
    }
}
