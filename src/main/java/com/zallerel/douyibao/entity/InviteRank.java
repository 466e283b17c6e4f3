/*
 * Wraps a response whose data is a list of nickname and invite_num pairs, and only data is
 * exposed. invite_num stays a String, so ordering by it needs parsing.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class InviteRank {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String nickname;
        private String invite_num;

        public String getNickname() {
            return nickname;
        }

        public String getInvite_num() {
            return invite_num;
        }
    }
}
