/*
 * Wraps one data object of start-up settings: production, start_screen, start_url, start_title and
 * user_bgpic, all strings.
 */
package com.zallerel.douyibao.entity;

public class Startup {

    private String state;
    private String msg;
    private DataEntity data;

    /**
     * data is a single object, not a list; it stays null if the answer has no data key, so callers
     * check before using its getters.
     */
    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String production;
        private String start_screen;
        private String start_url;
        private String start_title;
        private String user_bgpic;

        public String getProduction() {
            return production;
        }

        public String getStart_screen() {
            return start_screen;
        }

        public String getStart_url() {
            return start_url;
        }

        public String getStart_title() {
            return start_title;
        }

        public String getUser_bgpic() {
            return user_bgpic;
        }
    }
}
