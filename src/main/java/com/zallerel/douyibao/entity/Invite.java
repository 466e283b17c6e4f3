/*
 * Wraps a response holding a state, a message and one DataEntity of invite figures. Only data can
 * be read from outside, and every value is a String kept exactly as given.
 */
package com.zallerel.douyibao.entity;

public class Invite {

    /**
     * state is a String here, unlike the int state in other responses, so any numeric check on it
     * must parse it first.
     */
    private String state;
    private String msg;
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String invite_moeny;
        private String invite_num;
        private String child;
        private String gs;
        private String money;
        private String uid;

        public String getInvite_moeny() {
            return invite_moeny;
        }

        public String getInvite_num() {
            return invite_num;
        }

        public String getChild() {
            return child;
        }

        public String getGs() {
            return gs;
        }

        public String getMoney() {
            return money;
        }

        public String getUid() {
            return uid;
        }
    }
}
