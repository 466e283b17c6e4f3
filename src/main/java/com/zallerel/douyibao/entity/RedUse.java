/*
 * Wraps a list of red packets, each with id, title, intro, value, status, time and endtime; unlike
 * Red it has no usetime or hb_id and is read through getters.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class RedUse {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String title;
        private String intro;
        private String value;
        private String status;
        private String time;
        /**
         * endtime, like value, stays text, so expiry checks and sums parse it at the caller.
         */
        private String endtime;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getValue() {
            return value;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public String getEndtime() {
            return endtime;
        }
    }
}
