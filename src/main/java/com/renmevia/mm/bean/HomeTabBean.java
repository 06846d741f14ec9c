/*
 * Reply with a status and a list of entries, each a cateid and a name; the reply's own fields are
 * read-only.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 首页分类
 */
public class HomeTabBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Unlike most entries in these replies, both fields have setters, so entries can be created
     * and filled in code as well as by parsing.
     */
    public static class ListBean {

        private String cateid;
        private String name;

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
