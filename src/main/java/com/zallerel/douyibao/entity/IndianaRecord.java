package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * Participation records (all, running, announced, or another user's). state is an int because
 * every caller reads it with JSONObject.getInt before parsing; only data has an accessor.
 */
public class IndianaRecord {
    private int state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * total is the entries in this period; self is 1 when the record is the user's own.
     */
    public static class DataEntity {
        private String gid;
        private String vid;
        private String fvid;
        private int total;
        private int self;
        private GoodsEntity goods;
        private VolEntity vol;

        public String getGid() {
            return gid;
        }

        public String getVid() {
            return vid;
        }

        public String getFvid() {
            return fvid;
        }

        public int getTotal() {
            return total;
        }

        public int getSelf() {
            return self;
        }

        public GoodsEntity getGoods() {
            return goods;
        }

        public VolEntity getVol() {
            return vol;
        }
    }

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

    /**
     * lasttime is the seconds left before the draw, 0 when none.
     */
    public static class VolEntity {
        private String user;
        private String times;
        private String status;
        private String goods_price;
        private String last;
        private int lasttime;

        public String getUser() {
            return user;
        }

        public String getTimes() {
            return times;
        }

        public String getStatus() {
            return status;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getLast() {
            return last;
        }

        public int getLasttime() {
            return lasttime;
        }
    }
}
