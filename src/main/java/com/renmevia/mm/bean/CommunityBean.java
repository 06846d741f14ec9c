/*
 * Reply with a status and a list of entries, each nesting its own lists of comment entries and
 * sometopic entries. The reply's fields and most entry fields are read-only; only likes, islike,
 * isgz and ishf have setters, so those four are the entry values a caller can change after
 * parsing. Lists are returned by reference and are null when absent.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 圈子帖子列表
 */
public class CommunityBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String tieid;
        private String uid;
        private String nickname;
        private String avatar;
        private String addtime;
        private String addr;
        private String infos;
        /**
         * likes and comments are Strings while islike and isgz are ints, so setLikes needs text
         * and setIslike needs a number.
         */
        private String likes;
        private String comments;
        private int islike;
        private int isgz;
        /**
         * ishf is a String here, unlike the int ishf in AttentionBean.ListBean, so values copied
         * between the two need converting.
         */
        private String ishf;
        /**
         * style and picnum are ints and read 0 when unset.
         */
        private int style;
        private int picnum;
        /**
         * pics and bigpics are separate lists; nothing here ties their sizes to each other or to
         * picnum, so check each list's size before indexing by another.
         */
        private List<String> pics;
        private List<String> bigpics;
        private List<CommentBean> comment;
        private List<SometopicBean> sometopic;

        public String getTieid() {
            return tieid;
        }

        public String getUid() {
            return uid;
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

        public String getAddr() {
            return addr;
        }

        public String getInfos() {
            return infos;
        }

        public String getLikes() {
            return likes;
        }

        /**
         * setLikes, setIslike, setIsgz and setIshf are the only setters on this entry, so an entry
         * can be updated in place without being parsed again.
         */
        public void setLikes(String likes) {
            this.likes = likes;
        }

        public String getComments() {
            return comments;
        }

        public int getIslike() {
            return islike;
        }

        public void setIslike(int islike) {
            this.islike = islike;
        }

        public int getIsgz() {
            return isgz;
        }

        public void setIsgz(int isgz) {
            this.isgz = isgz;
        }

        public String getIshf() {
            return ishf;
        }

        public void setIshf(String ishf) {
            this.ishf = ishf;
        }

        public int getStyle() {
            return style;
        }

        public int getPicnum() {
            return picnum;
        }

        public List<String> getPics() {
            return pics;
        }

        public List<String> getBigpics() {
            return bigpics;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public List<SometopicBean> getSometopic() {
            return sometopic;
        }

        /**
         * Nested entry holding two read-only Strings, nickname and commentinfo, each null when
         * missing.
         */
        public static class CommentBean {

            private String nickname;
            private String commentinfo;

            public String getNickname() {
                return nickname;
            }

            public String getCommentinfo() {
                return commentinfo;
            }
        }

        /**
         * Five read-only Strings; viewNum is text, not a number. DryBean.ListBean.SometopicBean
         * has the same five field names but is a separate class, so an object of one type can't be
         * passed as the other.
         */
        public static class SometopicBean {

            private String tid;
            private String title;
            private String intro;
            private String viewNum;
            private String backpic;

            public String getTid() {
                return tid;
            }

            public String getTitle() {
                return title;
            }

            public String getIntro() {
                return intro;
            }

            public String getViewNum() {
                return viewNum;
            }

            public String getBackpic() {
                return backpic;
            }
        }
    }
}
