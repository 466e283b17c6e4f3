/*
 * Wraps a list of entries, each with id, name, status, time and expiretime, all as strings from
 * the answer.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class QhbAllList {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * There are no setters, so entries are read-only once parsed; status and both times must be
     * parsed by whoever compares them.
     */
    public static class DataEntity {
        private String id;
        private String name;
        private String status;
        private String time;
        private String expiretime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public String getExpiretime() {
            return expiretime;
        }
    }
}
