/*
 * Wraps a response whose data is a list of messages, each with a title, a description and an add
 * time. Only data is exposed.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class Msg {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String title;
        private String desc;
        private String addtime;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * addtime is returned as the raw String, unformatted.
         */
        public String getAddtime() {
            return addtime;
        }
    }
}
