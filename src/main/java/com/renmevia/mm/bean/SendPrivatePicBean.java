/*
 * Holds the reply to a private-message picture upload: an int status and a list whose rows each
 * hold one imgurl String.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 私信图片
 */
public class SendPrivatePicBean {

    private int status;
    /**
     * Stays null unless filled, so check it before taking a url.
     */
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }
    }
}
