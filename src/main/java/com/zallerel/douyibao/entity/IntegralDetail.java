package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * Points history. state is an int because every caller reads it with JSONObject.getInt before
 * parsing; only data has an accessor.
 */
public class IntegralDetail {
    private int state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * time is a Unix time string for DateUtils.getStrTime2.
     */
    public static class DataEntity {
        private String txt;
        private String coin;
        private String time;

        public String getTxt() {
            return txt;
        }

        public String getCoin() {
            return coin;
        }

        public String getTime() {
            return time;
        }
    }
}
