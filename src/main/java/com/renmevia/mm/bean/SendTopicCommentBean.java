/*
 * Holds the reply to a topic comment: an int status, an errmsg and ListBean rows. Each row has the
 * comment's intro and pid, the writer's nickname and pic, and praiseNum. Here isMe and isPraise
 * are Strings, while TopicDetailsBean keeps the same names as ints, so values cannot be moved
 * between them without parsing.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 话题评论
 */
public class SendTopicCommentBean {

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

        private String intro;
        private String isMe;
        private String isPraise;
        private String nickname;
        private String pic;
        private String pid;
        private String praiseNum;

        public String getIntro() {
            return intro;
        }

        public String getIsMe() {
            return isMe;
        }

        public String getIsPraise() {
            return isPraise;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPic() {
            return pic;
        }

        public String getPid() {
            return pid;
        }

        public String getPraiseNum() {
            return praiseNum;
        }
    }
}
