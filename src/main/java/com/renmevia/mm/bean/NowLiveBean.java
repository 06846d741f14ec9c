/*
 * Holds one parsed reply that lists courses, as an int status and a list of ListBean rows. Each
 * row carries a course's id, texts, counts and times as Strings, plus the two ints type and
 * isvideo. No field has a setter, so each field stays at its default (null or 0) unless filled
 * from outside.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 正在直播
 */
public class NowLiveBean {

    /**
     * Nothing here checks this value, so a caller must read it before relying on list.
     */
    private int status;
    /**
     * Stays null when nothing fills it, so a caller must null-check it before iterating.
     */
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String courseid;
        private String name;
        private String btn;
        private String intro;
        /**
         * This is a String, not a number, so it must be parsed before any arithmetic.
         */
        private String peopleNum;
        private String preview;
        private String startTime;
        private String state;
        private String teaname;
        private String title;
        private int type;
        private int isvideo;

        public String getCourseid() {
            return courseid;
        }

        public String getName() {
            return name;
        }

        public String getBtn() {
            return btn;
        }

        public String getIntro() {
            return intro;
        }

        public String getPeopleNum() {
            return peopleNum;
        }

        public String getPreview() {
            return preview;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getState() {
            return state;
        }

        public String getTeaname() {
            return teaname;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public int getIsvideo() {
            return isvideo;
        }
    }
}
