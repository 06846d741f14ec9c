/*
 * Read-only reply with a status and a list of entries, each made of six Strings: fid, nickname,
 * avatar, addtime, infos and isflag.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 私信列表
 */
public class MessageBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String fid;
        private String nickname;
        private String avatar;
        private String addtime;
        private String infos;
        /**
         * isflag is a String, not an int or boolean, so tests on it must compare text; it is null
         * when missing.
         */
        private String isflag;

        public String getFid() {
            return fid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getInfos() {
            return infos;
        }

        public String getIsflag() {
            return isflag;
        }
    }
}
