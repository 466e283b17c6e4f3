package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * Hot goods on the home screen. state is an int because every caller reads it with
 * JSONObject.getInt before parsing; only data has an accessor.
 */
public class GoodsHot {
    private int state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * goods_price and last are integer strings; callers parse them with Integer.valueOf and
     * Double.parseDouble.
     */
    public static class DataEntity {
        private String goods_id;
        private String goods_volume;
        private String goods_name;
        private String goods_price;
        private String last;
        private String goods_thumb;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_volume() {
            return goods_volume;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getLast() {
            return last;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }
    }
}
