/*
 * Holds a topic's detail reply: an int status and ListBean rows for each post. Each row has intro,
 * pic, pid, nickname, praiseNum and the int flags isMe and isPraise. Every row field has a getter
 * and setter, so rows can be edited in memory after parsing.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 话题详情
 */
public class TopicDetailsBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String intro;
        private int isMe;
        /**
         * An int here, while SendTopicCommentBean carries the same name as a String.
         */
        private int isPraise;
        private String nickname;
        private String pic;
        private String pid;
        /**
         * A String, so raising or lowering it in memory means parsing it, changing it and writing
         * it back through setPraiseNum.
         */
        private String praiseNum;

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getIsMe() {
            return isMe;
        }

        public void setIsMe(int isMe) {
            this.isMe = isMe;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(String praiseNum) {
            this.praiseNum = praiseNum;
        }
    }
}
