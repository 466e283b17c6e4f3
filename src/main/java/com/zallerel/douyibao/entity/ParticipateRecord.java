/*
 * Wraps a list of participation records, each naming the user by uid, username, nickname and
 * avatar, with the number of entries bought, the ip, the payment time and the goods and period
 * ids.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class ParticipateRecord {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String uid;
        private String username;
        private String nickname;
        private String avatar;
        /**
         * num stays a string like every field here, so a caller that sums participations must
         * parse it and handle a null or non-numeric value itself.
         */
        private String num;
        private String ip;
        private String paytime;
        private String gid;
        private String vid;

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

        public String getNum() {
            return num;
        }

        public String getIp() {
            return ip;
        }

        public String getPaytime() {
            return paytime;
        }

        public String getGid() {
            return gid;
        }

        public String getVid() {
            return vid;
        }
    }
}
