/*
 * Holds the parsed answer for one lucky number: a wrapper with state, msg and one data object that
 * carries vid, code and the goods' name and thumbnail.
 */
package com.zallerel.douyibao.entity;

public class MyLuckyNum {

    /**
     * state and msg have no getters, so readers of a parsed object reach only data.
     */
    private String state;
    private String msg;
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String vid;
        private String code;
        private GoodsEntity goods;

        public String getVid() {
            return vid;
        }

        public String getCode() {
            return code;
        }

        public GoodsEntity getGoods() {
            return goods;
        }

        public static class GoodsEntity {
            private String goods_name;
            private String goods_thumb;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }
        }
    }
}
