/*
 * Wraps the answer's list of entries, each carrying one keyword string, read through getData and
 * getKeyword.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class SearchHot {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
