/*
 * Wraps a list of winning records: each holds a record id, goods and period ids with the period
 * number fvid, the lucky number, num, status, open time, a post flag and a nested goods object
 * with name, thumb, price and bets.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * is_post is 0 while the win has no sun share posted yet.
 */
public class WinnerRecord {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String gid;
        private String vid;
        private String fvid;
        /**
         * number and num are separate fields, read by getNumber and getNum, so the two getters are
         * easy to swap by mistake.
         */
        private String number;
        private String num;
        private String status;
        private String opentime;
        /**
         * is_post is an int, unlike status, so it compares to 0 directly; a missing key also
         * leaves 0 and reads as not posted.
         */
        private int is_post;
        private GoodsEntity goods;

        public String getId() {
            return id;
        }

        public String getGid() {
            return gid;
        }

        public String getVid() {
            return vid;
        }

        public String getFvid() {
            return fvid;
        }

        public String getNumber() {
            return number;
        }

        public String getNum() {
            return num;
        }

        public String getStatus() {
            return status;
        }

        public String getOpentime() {
            return opentime;
        }

        public int getIs_post() {
            return is_post;
        }

        public GoodsEntity getGoods() {
            return goods;
        }

        public static class GoodsEntity {
            private String goods_name;
            private String goods_thumb;
            private String goods_price;
            private String goods_bets;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getGoods_bets() {
                return goods_bets;
            }
        }
    }
}
