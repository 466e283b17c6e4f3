package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * Goods categories. state is an int because every caller reads it with JSONObject.getInt before
 * parsing; only data has an accessor.
 */
public class GoodsType {
    private int state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
