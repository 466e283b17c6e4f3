package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * Favourite goods shown under the cart ("guess you like"). state is an int because every caller
 * reads it with JSONObject.getInt before parsing; only data has an accessor.
 */
public class CartFav {
    private int state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * percent is the sold share as a decimal string from 0 to 1; the adapter parses it with
     * Double.parseDouble.
     */
    public static class DataEntity {
        private String gid;
        private String vid;
        private String name;
        private String thumb;
        private String percent;

        public String getGid() {
            return gid;
        }

        public String getVid() {
            return vid;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPercent() {
            return percent;
        }
    }
}
