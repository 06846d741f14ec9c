/*
 * Read-only reply with a status and a list of entries, each holding an int client and a String
 * uid.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 直播类型
 */
public class LiveTypeBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * client is an int here but a String in ChatRoomBean.ListBean, so values moved between
         * them need converting.
         */
        private int client;
        private String uid;

        public int getClient() {
            return client;
        }

        public String getUid() {
            return uid;
        }
    }
}
