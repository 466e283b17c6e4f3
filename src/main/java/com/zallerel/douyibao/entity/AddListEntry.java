package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * Saved shipping addresses. state is an int because every caller reads it with JSONObject.getInt
 * before parsing; only data has an accessor.
 */
public class AddListEntry {
    private int state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * is_default is "1" for the default address; callers call equals on it, so the server must
     * send it.
     */
    public static class DataEntity {
        private String id;
        private String userid;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String area;
        private String address;
        private String is_default;

        public String getId() {
            return id;
        }

        public String getUserid() {
            return userid;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getIs_default() {
            return is_default;
        }
    }
}
