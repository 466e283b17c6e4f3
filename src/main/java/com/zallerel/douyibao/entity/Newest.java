/*
 * Wraps a list of newest-announcement entries: each DataEntity holds the goods and period ids, a
 * numeric status and countdown, the lucky number, times and open time, plus nested goods and user
 * objects.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * status 0 is counting down, 1 is announced and 9 waits for the lottery draw. lasttime is
 * the seconds left; the list adapters write the remaining time back through setLasttime.
 */
public class Newest {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String gid;
        private String vid;
        private String fvid;
        /**
         * status and lasttime are ints so callers can compare them and count down without parsing
         * text; a missing key leaves either at Java's default 0, so a missing status reads as
         * counting down.
         */
        private int status;
        private int lasttime;
        private String number;
        private String times;
        private String opentime;
        private GoodsEntity goods;
        private UserEntity user;

        public String getGid() {
            return gid;
        }

        public String getVid() {
            return vid;
        }

        public String getFvid() {
            return fvid;
        }

        public int getStatus() {
            return status;
        }

        public int getLasttime() {
            return lasttime;
        }

        /**
         * The only setter in the class; it updates the countdown in place, so an entry that is
         * shown again keeps the reduced value, not the server's first one.
         */
        public void setLasttime(int lasttime) {
            this.lasttime = lasttime;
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

        /**
         * The goods fields keep the server's underscore names, which the getters repeat, as in
         * getGoods_name.
         */
        public static class GoodsEntity {
            private String goods_name;
            private String goods_thumb;
            private String goods_bets;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }

            public String getGoods_bets() {
                return goods_bets;
            }
        }

        public static class UserEntity {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
