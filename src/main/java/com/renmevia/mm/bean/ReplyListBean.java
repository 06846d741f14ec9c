/*
 * Holds a parsed list of comments: an int status and ListBean rows. Each row has cid, nid, the
 * writer's avatar and nickname, the text in info, and addtime, all as Strings.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 评论列表
 */
public class ReplyListBean {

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

        private String cid;
        private String addtime;
        private String avatar;
        private String nickname;
        private String info;
        private String nid;

        public String getCid() {
            return cid;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getInfo() {
            return info;
        }

        public String getNid() {
            return nid;
        }
    }
}
