/*
 * Gson model for a course-list response: a status code, an error message, and a list of course
 * entries. Fields with no matching JSON key keep Java defaults, null for strings and the list and
 * 0 for ints, because none are initialised.
 */
package com.renmevia.mm.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 历史课程以及正在直录播的列表
 */

public class LiveHistoryBean {

    /**
     * Error text from the response; null when the key is absent.
     */
    @SerializedName("errmsg")
    private String errmsg;
    /**
     * Response status code; 0 when the key is absent.
     */
    @SerializedName("status")
    private int status;
    /**
     * Course entries; null rather than empty when the key is absent.
     */
    @SerializedName("list")
    private List<ListBean> list;

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One course entry. Counts and times stay as strings exactly as sent, and only isvideo is
     * parsed as a number.
     */
    public static class ListBean {

        @SerializedName("courseid")
        private String courseid;
        @SerializedName("preview")
        private String preview;
        @SerializedName("title")
        private String title;
        @SerializedName("teaname")
        private String teaname;
        /**
         * Maps the JSON key join_num onto the camel-case joinNum field.
         */
        @SerializedName("join_num")
        private String joinNum;
        /**
         * Maps start_time onto startTime; it is kept as raw text, with no date parsing.
         */
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("catename")
        private String catename;
        @SerializedName("dryid")
        private String dryid;
        /**
         * Integer flag read from isvideo; it is 0 when the key is missing.
         */
        @SerializedName("isvideo")
        private int isvideo;

        public String getCourseid() {
            return courseid;
        }

        public void setCourseid(String courseid) {
            this.courseid = courseid;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTeaname() {
            return teaname;
        }

        public void setTeaname(String teaname) {
            this.teaname = teaname;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public void setJoinNum(String joinNum) {
            this.joinNum = joinNum;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getCatename() {
            return catename;
        }

        public void setCatename(String catename) {
            this.catename = catename;
        }

        public String getDryid() {
            return dryid;
        }

        public void setDryid(String dryid) {
            this.dryid = dryid;
        }

        public int getIsvideo() {
            return isvideo;
        }

        public void setIsvideo(int isvideo) {
            this.isvideo = isvideo;
        }
    }
}
