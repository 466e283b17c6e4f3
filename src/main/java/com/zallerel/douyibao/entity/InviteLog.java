/*
 * Wraps a response whose data is a list of invited users, each with an avatar, a nickname and a
 * status. Only data is exposed.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class InviteLog {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String avatar;
        private String nickname;
        /**
         * status is kept as a String; this class gives its values no meaning.
         */
        private String status;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getStatus() {
            return status;
        }
    }
}
