/*
 * Wraps a list of wish entries, each with name, thumb, price, last, status, addtime and endtime,
 * all kept as the strings they arrive as.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class MyWishList {

    /**
     * With no setters or constructor, these fields can only be filled reflectively, so their names
     * have to match the answer's keys exactly.
     */
    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String name;
        private String thumb;
        private String price;
        private String last;
        private String status;
        private String addtime;
        private String endtime;

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPrice() {
            return price;
        }

        public String getLast() {
            return last;
        }

        public String getStatus() {
            return status;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getEndtime() {
            return endtime;
        }
    }
}
