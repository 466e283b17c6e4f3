/*
 * Wraps one data object whose only field is a list of log rows, each with mobile, avatar, money
 * and paytime strings.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class WishLog {

    private String state;
    private String msg;
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * The rows sit one level deeper than in the list answers, at getData().getLists(), and either
     * step is null if its key is absent.
     */
    public static class DataEntity {
        private List<ListsEntity> lists;

        public List<ListsEntity> getLists() {
            return lists;
        }

        public static class ListsEntity {
            private String mobile;
            private String avatar;
            private String money;
            private String paytime;

            public String getMobile() {
                return mobile;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getMoney() {
                return money;
            }

            public String getPaytime() {
                return paytime;
            }
        }
    }
}
