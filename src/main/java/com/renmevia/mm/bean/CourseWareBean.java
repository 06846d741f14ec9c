/*
 * Read-only reply with a status and a list of entries, each holding an imgurl String plus int w
 * and h.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 课件
 */
public class CourseWareBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String imgurl;
        /**
         * w and h read 0 when unset, so a caller dividing by either must handle zero.
         */
        private int w;
        private int h;

        public String getImgurl() {
            return imgurl;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }
    }
}
