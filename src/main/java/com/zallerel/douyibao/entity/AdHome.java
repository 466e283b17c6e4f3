package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * Home slideshow entries. state is an int because every caller reads it with JSONObject.getInt
 * before parsing; only data has an accessor.
 */
public class AdHome {
    private int state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * type is compared as a String ("1", "2", "3") by the slideshow click handler.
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
