/*
 * Holds the reply to an image upload for a post: an int status, an errmsg and rows each holding
 * one imgurl String. The list stays null when nothing fills it.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 帖子图片上传
 */
public class UploadTiePicBean {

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

        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }
    }
}
