package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * Task reward history. state is an int because every caller reads it with JSONObject.getInt before
 * parsing; only data has an accessor.
 */
public class AllDetails {
    private int state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * time is a Unix time string for DateUtils.getStrTime2; point and coin are only concatenated
     * into text.
     */
    public static class DataEntity {
        private String time;
        private String name;
        private String point;
        private String coin;

        public String getTime() {
            return time;
        }

        public String getName() {
            return name;
        }

        public String getPoint() {
            return point;
        }

        public String getCoin() {
            return coin;
        }
    }
}
