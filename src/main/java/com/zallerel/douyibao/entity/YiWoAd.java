/*
 * Wraps a list of entries, each with title, intro, image and link strings.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class YiWoAd {

    private String state;
    private String msg;
    private List<DataEntity> data;

    /**
     * An answer without data gives null here, not an empty list, so callers check before
     * iterating.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String title;
        private String intro;
        private String image;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
