/*
 * Holds a reply made of a state string, a message string and a nested DataEntity with seven string
 * values, each reached through a plain getter and setter. Nothing is parsed, checked or computed
 * here: every value stays as the text it was set to, or null until set. Callers read the top-level
 * state and msg, then go through getData for the nested values.
 */
package com.zallerel.douyibao.entity;

public class QhbShare {

    private String state;

    /**
     * Stays null until setData is called, so callers must check getData before reading nested
     * values.
     */
    private DataEntity data;
    private String msg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Declared static, so a DataEntity can be created on its own without an enclosing QhbShare, as
     * a no-argument reflective construction requires.
     */
    public static class DataEntity {
        private String qhb_status;
        private String qhb_logo;
        private String qhb_title;
        private String qhb_desc;
        private String qhb_link;
        /**
         * qhb_min and qhb_max are kept as text, and nothing here checks that min does not exceed
         * max, so any numeric use must parse both and handle null or non-numeric values.
         */
        private String qhb_min;
        private String qhb_max;

        public String getQhb_status() {
            return qhb_status;
        }

        public void setQhb_status(String qhb_status) {
            this.qhb_status = qhb_status;
        }

        public String getQhb_logo() {
            return qhb_logo;
        }

        public void setQhb_logo(String qhb_logo) {
            this.qhb_logo = qhb_logo;
        }

        public String getQhb_title() {
            return qhb_title;
        }

        public void setQhb_title(String qhb_title) {
            this.qhb_title = qhb_title;
        }

        public String getQhb_desc() {
            return qhb_desc;
        }

        public void setQhb_desc(String qhb_desc) {
            this.qhb_desc = qhb_desc;
        }

        public String getQhb_link() {
            return qhb_link;
        }

        public void setQhb_link(String qhb_link) {
            this.qhb_link = qhb_link;
        }

        public String getQhb_min() {
            return qhb_min;
        }

        public void setQhb_min(String qhb_min) {
            this.qhb_min = qhb_min;
        }

        public String getQhb_max() {
            return qhb_max;
        }

        public void setQhb_max(String qhb_max) {
            this.qhb_max = qhb_max;
        }
    }
}
