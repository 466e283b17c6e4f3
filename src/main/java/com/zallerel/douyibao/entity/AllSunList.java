package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * All shared winning photos (sun shares). state is an int because every caller reads it with
 * JSONObject.getInt before parsing; only data has an accessor.
 */
public class AllSunList {
    private int state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * photos holds zero to three image URLs.
     */
    public static class DataEntity {
        private String id;
        private String uid;
        private String username;
        private String nickname;
        private String avatar;
        private String time;
        private String goods_title;
        private String title;
        private String fvid;
        private String content;
        private List<String> photos;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTime() {
            return time;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public String getTitle() {
            return title;
        }

        public String getFvid() {
            return fvid;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPhotos() {
            return photos;
        }
    }
}
