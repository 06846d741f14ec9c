/*
 * Holds the reply to sending a private message: an int status and ListBean rows describing one
 * message each. Every field is read-only here. The field names match PrivateChatBean.ListBean one
 * for one, so a row's values can be copied into one of those through its setters.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 发私信
 */
public class SendPrivateBean {

    private int status;
    /**
     * Stays null unless filled; check it before reading a row.
     */
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String text;
        private String from;
        private String fromavatar;
        private String fromnick;
        private int h;
        private int style;
        private String thumburl;
        private String type;
        private int w;
        private String imageurl;

        public String getText() {
            return text;
        }

        public String getFrom() {
            return from;
        }

        public String getFromavatar() {
            return fromavatar;
        }

        public String getFromnick() {
            return fromnick;
        }

        public int getH() {
            return h;
        }

        public int getStyle() {
            return style;
        }

        public String getThumburl() {
            return thumburl;
        }

        public String getType() {
            return type;
        }

        public int getW() {
            return w;
        }

        public String getImageurl() {
            return imageurl;
        }
    }
}
