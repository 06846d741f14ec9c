/*
 * Holds the version-check reply: an int status and rows with version, url and infos Strings plus
 * the int flags isZx, isupdate and type. The version stays a String, so comparing it with an
 * installed version is left to the caller.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 版本更新
 */
public class UpDataBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int isZx;
        private String version;
        private String url;
        private int isupdate;
        private int type;
        private String infos;

        public int getIsZx() {
            return isZx;
        }

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public int getIsupdate() {
            return isupdate;
        }

        public int getType() {
            return type;
        }

        public String getInfos() {
            return infos;
        }
    }
}
