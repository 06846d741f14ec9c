/*
 * Read-only reply with a status and a list of entries, each a title and a time string.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 聊天室通知
 */
public class ChatNoticeBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * time is held as a String, so the caller must parse it before sorting or formatting; both
     * fields are null when absent.
     */
    public static class ListBean {

        private String title;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
