/*
 * Read-only reply with a status and a list of entries, each holding eighteen fields. No field has
 * a setter, so values stay as they were filled, with ints at 0 and Strings at null when missing.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 课程详情
 */
public class CourseDetailsBean {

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
        /**
         * encrollNum and peopleNum are ints, so they can be compared directly without parsing.
         */
        private int encrollNum;
        /**
         * endTime, startTime and time are all Strings, so any ordering or arithmetic on them needs
         * parsing by the caller.
         */
        private String endTime;
        private int hasshou;
        private String intro;
        private int peopleNum;
        private String name;
        private String preview;
        private String startTime;
        private String teaname;
        private String time;
        private String title;
        /**
         * type is an int here but a String in MyStartCourseBean.ListBean, so values from the two
         * don't compare directly.
         */
        private int type;
        private String dryid;
        private String roomid;
        private String pushurl;
        private String rtmppullurl;
        /**
         * isvideo is an int defaulting to 0; it is also an int in GetCourseIdBean.ListBean and
         * MyStartCourseBean.ListBean.
         */
        private int isvideo;

        public String getCourseid() {
            return courseid;
        }

        public int getEncrollNum() {
            return encrollNum;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getHasshou() {
            return hasshou;
        }

        public String getIntro() {
            return intro;
        }

        public int getPeopleNum() {
            return peopleNum;
        }

        public String getName() {
            return name;
        }

        public String getPreview() {
            return preview;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTeaname() {
            return teaname;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getDryid() {
            return dryid;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getPushurl() {
            return pushurl;
        }

        public String getRtmppullurl() {
            return rtmppullurl;
        }

        public int getIsvideo() {
            return isvideo;
        }
    }
}
