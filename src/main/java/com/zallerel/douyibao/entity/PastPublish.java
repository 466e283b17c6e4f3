/*
 * Wraps a list of past announced periods: for each, the period number fvid, the winner's uid,
 * nickname, avatar, region and ip, the lucky number, times and the open time.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class PastPublish {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String fvid;
        private String uid;
        private String nickname;
        private String avatar;
        private String region;
        private String ip;
        /**
         * number, times and opentime are all strings, so any date formatting or arithmetic on them
         * is left to the caller.
         */
        private String number;
        private String times;
        private String opentime;

        public String getId() {
            return id;
        }

        public String getFvid() {
            return fvid;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRegion() {
            return region;
        }

        public String getIp() {
            return ip;
        }

        public String getNumber() {
            return number;
        }

        public String getTimes() {
            return times;
        }

        public String getOpentime() {
            return opentime;
        }
    }
}
