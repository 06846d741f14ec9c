/*
 * Read-only reply with a status, an error text and a list of entries, each holding text fields, a
 * preview list, and two nested lists of sometopic and size entries. The only setter is setIsfriend
 * on an entry, so isfriend is the one value a caller can change after parsing. Lists come back by
 * reference and are null when absent.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 干货列表
 */
public class DryBean {

    private int status;
    private String errmsg;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String newsid;
        private String title;
        private String intro;
        private String tag2;
        private String author;
        private String avatar;
        private String ago;
        /**
         * preview is a list of Strings and size is a list of SizeBean; nothing here keeps their
         * lengths equal, so check both sizes before indexing one by the other.
         */
        private List<String> preview;
        /**
         * type, style and tid are Strings, whereas style is an int in CommunityBean.ListBean.
         */
        private String type;
        private String style;
        private String tid;
        /**
         * isfriend is an int defaulting to 0, the same type it has in AttentionBean.ListBean.
         */
        private int isfriend;
        private List<SometopicBean> sometopic;
        private List<SizeBean> size;

        public String getNewsid() {
            return newsid;
        }

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getTag2() {
            return tag2;
        }

        public String getAuthor() {
            return author;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAgo() {
            return ago;
        }

        public List<String> getPreview() {
            return preview;
        }

        public String getType() {
            return type;
        }

        public String getStyle() {
            return style;
        }

        public String getTid() {
            return tid;
        }

        public int getIsfriend() {
            return isfriend;
        }

        public void setIsfriend(int isfriend) {
            this.isfriend = isfriend;
        }

        public List<SometopicBean> getSometopic() {
            return sometopic;
        }

        public List<SizeBean> getSize() {
            return size;
        }

        /**
         * Has the same five field names as CommunityBean.ListBean.SometopicBean, but it is a
         * separate class and the two are not interchangeable.
         */
        public static class SometopicBean {

            private String backpic;
            private String intro;
            private String viewNum;
            private String tid;
            private String title;

            public String getBackpic() {
                return backpic;
            }

            public String getIntro() {
                return intro;
            }

            public String getViewNum() {
                return viewNum;
            }

            public String getTid() {
                return tid;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * w and h are ints and read 0 when missing.
         */
        public static class SizeBean {

            private int w;
            private int h;

            public int getW() {
                return w;
            }

            public int getH() {
                return h;
            }
        }
    }
}
