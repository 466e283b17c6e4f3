/*
 * Wraps a response whose data is a list of entries, each with a name, a thumb and an alias. Only
 * data is exposed.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class MsgType {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String name;
        private String thumb;
        private String alias;

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        /**
         * alias is a String kept as given; nothing here checks it for null or for duplicates.
         */
        public String getAlias() {
            return alias;
        }
    }
}
