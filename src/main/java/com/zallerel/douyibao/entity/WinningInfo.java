/*
 * Describes one countdown entry: id, seconds left, a millisecond counter, lucky number, times,
 * open time, and nested goods (thumb, price) and user (name, avatar) objects; the outer class has
 * no fields.
 */
package com.zallerel.douyibao.entity;

/**
 * Only the item class is used. NewestAdapter turns lasttime (seconds) into millis and counts
 * millis down itself; millis is not part of the server's answer.
 */
public class WinningInfo {

    public static class DataEntity {
        private String id;
        private int lasttime;
        /**
         * millis starts at Java's default 0 when an entry is built from the answer, so it must be
         * set from lasttime before a countdown reads it; for lasttime 90 it becomes 90 * 1000 =
         * 90000.
         */
        private long millis;
        private String number;
        private String times;
        private String opentime;
        private GoodsEntity goods;
        private UserEntity user;

        public String getId() {
            return id;
        }

        public int getLasttime() {
            return lasttime;
        }

        public long getMillis() {
            return millis;
        }

        /**
         * setMillis is the only setter, so lasttime keeps the server's value while millis carries
         * the counted-down remainder.
         */
        public void setMillis(long millis) {
            this.millis = millis;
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

        public GoodsEntity getGoods() {
            return goods;
        }

        public UserEntity getUser() {
            return user;
        }

        public static class GoodsEntity {
            private String goods_thumb;
            private String goods_price;

            public String getGoods_thumb() {
                return goods_thumb;
            }

            public String getGoods_price() {
                return goods_price;
            }
        }

        public static class UserEntity {
            private String name;
            private String avatar;

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
