/*
 * Wraps a list of posts, each with id, nickname and avatar, time, fvid, goods_title, its own title
 * and content, and a list of photo strings.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class SunOther {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String nickname;
        private String avatar;
        private String time;
        private String fvid;
        private String goods_title;
        private String title;
        private String content;
        /**
         * photos is the only list field of an entry; without the key getPhotos returns null, not
         * an empty list, so callers guard before counting or iterating.
         */
        private List<String> photos;

        public String getId() {
            return id;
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

        public String getFvid() {
            return fvid;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPhotos() {
            return photos;
        }
    }
}
