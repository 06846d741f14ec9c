/*
 * Reply with a read-only status and a list of entries, each holding the Strings uid, nickname,
 * avatar, sign and ishf.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 我的关注
 */
public class MyAttentionBean {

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
        private String sign;
        private String ishf;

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

        public String getIshf() {
            return ishf;
        }

        /**
         * setIshf is the only setter, so ishf is the one entry value a caller can change after
         * parsing; it is a String here, as in CommunityBean.ListBean.
         */
        public void setIshf(String ishf) {
            this.ishf = ishf;
        }
    }
}
