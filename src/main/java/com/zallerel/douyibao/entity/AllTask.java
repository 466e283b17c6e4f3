package com.zallerel.douyibao.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Daily and newcomer task lists. state is an int because every caller reads it with
 * JSONObject.getInt before parsing; only data has an accessor.
 */
public class AllTask {
    private int state;
    private String msg;
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * The newcomer list arrives under the key "new", a Java keyword, so the field is newX.
     */
    public static class DataEntity {
        private List<TaskEntity> common;
        @SerializedName("new")
        private List<TaskEntity> newX;

        public List<TaskEntity> getCommon() {
            return common;
        }

        public List<TaskEntity> getNewX() {
            return newX;
        }
    }

    /**
     * One task of either list; every value is shown as text.
     */
    public static class TaskEntity {
        private String icon;
        private String name;
        private String point;
        private String coin;
        private String count;
        private String max;

        public String getIcon() {
            return icon;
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

        public String getCount() {
            return count;
        }

        public String getMax() {
            return max;
        }
    }
}
