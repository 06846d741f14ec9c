/*
 * Read-only reply with an outer status and a list of entries that carry their own status.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 直播状态
 */
public class LiveStatusBean {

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
         * This int status belongs to each entry and is separate from the reply's outer status,
         * while startTime and endTime beside it are Strings.
         */
        private int status;
        private String startTime;
        private String endTime;

        public int getStatus() {
            return status;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
