/*
 * Read-only reply with a status and a list of entries, each made of six Strings: addtime, avatar,
 * cid, info, nickname and uid.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 帖子评论/回复
 */
public class DynamicBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Every field is a String, including the ids and the time, so numeric comparison needs parsing
     * first; each is null when missing.
     */
    public static class ListBean {

        private String addtime;
        private String avatar;
        private String cid;
        private String info;
        private String nickname;
        private String uid;

        public String getAddtime() {
            return addtime;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCid() {
            return cid;
        }

        public String getInfo() {
            return info;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }
    }
}
