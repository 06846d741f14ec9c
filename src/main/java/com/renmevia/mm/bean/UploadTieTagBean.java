/*
 * Holds a parsed list of post tags: an int status and rows each holding one name String.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 帖子标签
 */
public class UploadTieTagBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
