/*
 * Wraps a list of wishes, each with id, name, message, thumb, price, last and endtime, plus a
 * nickname and avatar.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class WishList {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String name;
        private String message;
        private String thumb;
        private String price;
        /**
         * price and last are both strings here, while WishView keeps last as an int, so code
         * moving between the two types has to convert last.
         */
        private String last;
        private String endtime;
        private String nickname;
        private String avatar;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMessage() {
            return message;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPrice() {
            return price;
        }

        public String getLast() {
            return last;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
