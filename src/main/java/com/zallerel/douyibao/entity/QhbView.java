/*
 * Wraps one data object that pairs a self string with a list of user rows, each carrying nickname,
 * avatar, value and time.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class QhbView {

    private String state;
    private String msg;
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * self is a single string beside the user list, read through getSelf, not one of the
         * list's rows.
         */
        private String self;
        private List<UserEntity> user;

        public String getSelf() {
            return self;
        }

        public List<UserEntity> getUser() {
            return user;
        }

        /**
         * An absent user key leaves getUser returning null rather than an empty list.
         */
        public static class UserEntity {
            private String nickname;
            private String avatar;
            private String value;
            private String time;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getValue() {
                return value;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
