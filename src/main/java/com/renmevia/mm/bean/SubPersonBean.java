/*
 * Holds a parsed column profile: an int status and ListBean rows. Each row has avatar, name, intro
 * and thumb as Strings, isfriend and likeNum as ints, and newsNum as a String.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 专栏信息
 */
public class SubPersonBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String avatar;
        private String name;
        private String intro;
        private int isfriend;
        /**
         * likeNum is an int but newsNum is a String, so only likeNum can be used in arithmetic
         * without parsing.
         */
        private int likeNum;
        private String newsNum;
        private String thumb;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public int getIsfriend() {
            return isfriend;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public String getNewsNum() {
            return newsNum;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
