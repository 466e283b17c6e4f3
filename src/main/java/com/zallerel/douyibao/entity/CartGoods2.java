package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * The cart: its total and one page of cart rows. state is an int because every caller reads it
 * with JSONObject.getInt before parsing; only data has an accessor.
 */
public class CartGoods2 {
    private int state;
    private String msg;
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * total is the server's count for the badge, not the size of carts.
     */
    public static class DataEntity {
        private int total;
        private List<CartsEntity> carts;

        public int getTotal() {
            return total;
        }

        public List<CartsEntity> getCarts() {
            return carts;
        }
    }

    /**
     * bought is the number of purchases already made in this period, compared with goods_max.
     */
    public static class CartsEntity {
        private String id;
        private String gid;
        private String vid;
        private String fvid;
        private String amount;
        private int bought;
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

        public String getAmount() {
            return amount;
        }

        public int getBought() {
            return bought;
        }

        public GoodsEntity getGoods() {
            return goods;
        }
    }

    /**
     * goods_max, goods_bets, last and goods_price are integer strings; callers parse them with
     * Integer.valueOf.
     */
    public static class GoodsEntity {
        private String goods_name;
        private String goods_volume;
        private String goods_max;
        private String goods_bets;
        private String last;
        private String goods_price;
        private String goods_thumb;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_volume() {
            return goods_volume;
        }

        public String getGoods_max() {
            return goods_max;
        }

        public String getGoods_bets() {
            return goods_bets;
        }

        public String getLast() {
            return last;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }
    }
}
