/*
 * Wraps a list of share entries, each with a title, description, logo and link as strings.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class ShareInfo {

    private String state;
    private String msg;
    private List<DataEntity> data;

    /**
     * data is a list, so a caller wanting one share entry picks an index itself and must cope with
     * a null or empty list.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String share_title;
        private String share_desc;
        private String share_logo;
        private String share_link;

        public String getShare_title() {
            return share_title;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public String getShare_logo() {
            return share_logo;
        }

        public String getShare_link() {
            return share_link;
        }
    }
}
