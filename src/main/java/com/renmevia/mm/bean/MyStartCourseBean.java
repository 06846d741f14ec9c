/*
 * Read-only reply with a status and a list of entries, each holding ten fields. All are Strings
 * except isvideo, which is an int that reads 0 when missing.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 我开的课
 */
public class MyStartCourseBean {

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
         * This id field is named cid, while CourseDetailsBean.ListBean and
         * GetCourseIdBean.ListBean use courseid, so code that maps between them must match the
         * names by hand.
         */
        private String cid;
        private String roomid;
        private String title;
        private String rtmppullurl;
        private int isvideo;
        private String teaname;
        private String time;
        /**
         * type and online are Strings; type is an int in CourseDetailsBean.ListBean, so the two
         * don't compare without converting.
         */
        private String type;
        private String online;
        private String pushurl;

        public String getCid() {
            return cid;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getTitle() {
            return title;
        }

        public String getRtmppullurl() {
            return rtmppullurl;
        }

        public int getIsvideo() {
            return isvideo;
        }

        public String getTeaname() {
            return teaname;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getOnline() {
            return online;
        }

        public String getPushurl() {
            return pushurl;
        }
    }
}
