/*
 * Read-only reply with a status and a list of entries, each made of five String fields and nothing
 * else.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 首页轮播图
 */
public class BannerBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Every field is a String, so addtime is kept as text rather than a number or date type, and
     * any parsing or ordering falls to the caller; each is null when missing.
     */
    public static class ListBean {

        private String nid;
        private String pic;
        private String title;
        private String addtime;
        private String tag;

        public String getNid() {
            return nid;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getTag() {
            return tag;
        }
    }
}
