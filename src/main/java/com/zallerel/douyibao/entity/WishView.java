/*
 * Wraps one wish in detail: name, thumb, price, last, message, addtime, a nickname and avatar, a
 * list of avatar strings and a list of reply rows with name, avatar and paytime.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * price is a whole-number string and last the part of it still open, so price minus last
 * is what has been helped so far.
 */
public class WishView {

    private String state;
    private String msg;
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String name;
        private String thumb;
        private String price;
        /**
         * last is an int while price is a string, so the helped amount needs price parsed first:
         * for price "100" and last 30, Integer.parseInt gives 100 and 100 - 30 = 70.
         */
        private int last;
        private String message;
        private String addtime;
        private String nickname;
        private String avatar;
        /**
         * avatars holds plain strings, apart from reply, whose rows carry their own avatar; either
         * list is null when its key is absent.
         */
        private List<String> avatars;
        private List<ReplyEntity> reply;

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPrice() {
            return price;
        }

        public int getLast() {
            return last;
        }

        public String getMessage() {
            return message;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public List<String> getAvatars() {
            return avatars;
        }

        public List<ReplyEntity> getReply() {
            return reply;
        }

        public static class ReplyEntity {
            private String name;
            private String avatar;
            private String paytime;

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getPaytime() {
                return paytime;
            }
        }
    }
}
