/*
 * Wraps a response whose data is a list of entries, each naming a person, a goods name and a time,
 * together with a gid and a vid. Only data is exposed.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class LuckyMsg {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String time;
        private String name;
        private String goods_name;
        private String gid;
        private String vid;

        /**
         * time is returned as the raw String, with no format applied here.
         */
        public String getTime() {
            return time;
        }

        public String getName() {
            return name;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGid() {
            return gid;
        }

        public String getVid() {
            return vid;
        }
    }
}
