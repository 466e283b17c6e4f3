package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * Announcement list. state is an int because every caller reads it with JSONObject.getInt before
 * parsing; only data has an accessor.
 */
public class Anno {
    private int state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * addtime is a Unix time string for DateUtils.getStrTime2.
     */
    public static class DataEntity {
        private String aid;
        private String title;
        private String desc;
        private String addtime;
        private String thumb;

        public String getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
