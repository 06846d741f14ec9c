/*
 * Read-only reply whose list is one object, not a List, and that object holds two lists, cate and
 * style, of the same entry type.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 案例分类
 */
public class CaseTabBean {

    private int status;
    private ListBean list;

    public int getStatus() {
        return status;
    }

    public ListBean getList() {
        return list;
    }

    public static class ListBean {

        private List<StyleBean> cate;
        private List<StyleBean> style;

        public List<StyleBean> getCate() {
            return cate;
        }

        public List<StyleBean> getStyle() {
            return style;
        }

        /**
         * Both the cate and the style lists use this type; name and cid are read-only Strings that
         * are null when missing.
         */
        public static class StyleBean {

            private String name;
            private String cid;

            public String getName() {
                return name;
            }

            public String getCid() {
                return cid;
            }
        }
    }
}
