/*
 * Read-only reply with a status and a list of entries, each made of three ints: collect,
 * commentnum and likenum.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 是否收藏
 */
public class IsCollectBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * All three read 0 when missing, which can't be told apart from a reply that sent 0.
     */
    public static class ListBean {

        private int collect;
        private int commentnum;
        private int likenum;

        public int getCollect() {
            return collect;
        }

        public int getCommentnum() {
            return commentnum;
        }

        public int getLikenum() {
            return likenum;
        }
    }
}
