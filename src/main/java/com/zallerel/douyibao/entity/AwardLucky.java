package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * One win's prize-claim flow: the steps, the shipping address, the courier and the goods. state is
 * an int because every caller reads it with JSONObject.getInt before parsing; only data has an
 * accessor.
 */
public class AwardLucky {
    private int state;
    private String msg;
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * flow must hold five steps; the screen reads indexes 0 to 4.
     */
    public static class DataEntity {
        private List<FlowEntity> flow;
        private AddressEntity address;
        private DeliverEntity deliver;
        private GoodsEntity goods;

        public List<FlowEntity> getFlow() {
            return flow;
        }

        public AddressEntity getAddress() {
            return address;
        }

        public DeliverEntity getDeliver() {
            return deliver;
        }

        public GoodsEntity getGoods() {
            return goods;
        }
    }

    /**
     * on is 1 for a step that is reached; time is shown as given.
     */
    public static class FlowEntity {
        private int on;
        private String time;

        public int getOn() {
            return on;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * An empty id means no address is set yet.
     */
    public static class AddressEntity {
        private String id;
        private String name;
        private String mobile;
        private String address;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class DeliverEntity {
        private String name;
        private String company;
        private String code;

        public String getName() {
            return name;
        }

        public String getCompany() {
            return company;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * goods_bets is "10" for ten-yuan goods.
     */
    public static class GoodsEntity {
        private String goods_name;
        private String fvid;
        private String goods_price;
        private String times;
        private String code;
        private String opentime;
        private String goods_bets;
        private String goods_thumb;

        public String getGoods_name() {
            return goods_name;
        }

        public String getFvid() {
            return fvid;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getTimes() {
            return times;
        }

        public String getCode() {
            return code;
        }

        public String getOpentime() {
            return opentime;
        }

        public String getGoods_bets() {
            return goods_bets;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }
    }
}
