/*
 * Read-only reply with a status and a list of entries that pair a courseid with a title, a roomid,
 * an rtmppullurl, an int isvideo and a String isChat.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 干货对应的直播课程
 */
public class GetCourseIdBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String courseid;
        private String title;
        private String roomid;
        private String rtmppullurl;
        private int isvideo;
        /**
         * isChat is a String while isvideo is an int, so the two are tested differently; isChat is
         * null and isvideo is 0 when missing.
         */
        private String isChat;

        public String getCourseid() {
            return courseid;
        }

        public String getTitle() {
            return title;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getRtmppullurl() {
            return rtmppullurl;
        }

        public int getIsvideo() {
            return isvideo;
        }

        public String getIsChat() {
            return isChat;
        }
    }
}
