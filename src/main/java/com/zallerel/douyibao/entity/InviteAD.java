/*
 * Wraps a response whose data is a list of entries, each with an image, a type, a link, a title
 * and a gid and vid pair. Only data can be read from outside.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class InviteAD {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * No field is parsed or checked here, so a null or empty value reaches the caller unchanged.
     */
    public static class DataEntity {
        private String image;
        private String type;
        private String link;
        private String title;
        private String gid;
        private String vid;

        public String getImage() {
            return image;
        }

        public String getType() {
            return type;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getGid() {
            return gid;
        }

        public String getVid() {
            return vid;
        }
    }
}
