/*
 * Holds one parsed private-message conversation: an int status and a list of ListBean messages.
 * Each message carries the sender's id, avatar and nickname, an int style, text or image urls, a
 * String type and the ints h and w. Unlike most beans here, the message class has setters, so the
 * app can also build or change a message in memory.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 私信
 */
public class PrivateChatBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * An int kept per message; a message built in memory keeps 0 here unless setStyle is
         * called.
         */
        private int style;
        private String from;
        private String fromavatar;
        private String fromnick;
        private int h;
        private int w;
        /**
         * imageurl and thumburl stay null unless the reply or a setter fills them, so check them
         * before loading an image.
         */
        private String imageurl;
        private String thumburl;
        private String text;
        /**
         * type is a String while style is an int; the two are set separately.
         */
        private String type;

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getFromavatar() {
            return fromavatar;
        }

        public void setFromavatar(String fromavatar) {
            this.fromavatar = fromavatar;
        }

        public String getFromnick() {
            return fromnick;
        }

        public void setFromnick(String fromnick) {
            this.fromnick = fromnick;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setW(int w) {
            this.w = w;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public void setThumburl(String thumburl) {
            this.thumburl = thumburl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
