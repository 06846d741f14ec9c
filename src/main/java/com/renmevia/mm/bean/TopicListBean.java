/*
 * Holds a parsed topic list: an int status and rows with tid, intro, title, viewNum and backpic,
 * all as Strings.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 话题列表
 */
public class TopicListBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String tid;
        private String intro;
        private String title;
        /**
         * A String, so parse it before any arithmetic or numeric sort.
         */
        private String viewNum;
        private String backpic;

        public String getTid() {
            return tid;
        }

        public String getIntro() {
            return intro;
        }

        public String getTitle() {
            return title;
        }

        public String getViewNum() {
            return viewNum;
        }

        public String getBackpic() {
            return backpic;
        }
    }
}
