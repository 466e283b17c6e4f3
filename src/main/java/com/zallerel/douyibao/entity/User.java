/*
 * Wraps one user profile: a data object with uid, nickname, avatar, amount and coin balances, a
 * qrcode, a token with its time, and nested group and app objects, while the top level exposes
 * only data.
 */
package com.zallerel.douyibao.entity;

public class User {

    private String state;
    private String msg;
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * uid and the three coin_ counters are ints, while amount, coin and money_gy stay strings,
         * so some balances allow direct arithmetic and others need parsing first.
         */
        private int uid;
        private String nickname;
        private String avatar;
        private String amount;
        private String coin;
        private int coin_tg;
        private int coin_qd;
        private int coin_xf;
        private String money_gy;
        private String qrcode;
        /**
         * token and token_time are plain strings with no setters, so a newer token means parsing a
         * new User.
         */
        private String token;
        private String token_time;
        /**
         * group and app are nested objects left null when the answer omits them, so a chain like
         * getGroup().getIcon() needs a null check.
         */
        private GroupEntity group;
        private AppEntity app;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAmount() {
            return amount;
        }

        public String getCoin() {
            return coin;
        }

        public int getCoin_tg() {
            return coin_tg;
        }

        public int getCoin_qd() {
            return coin_qd;
        }

        public int getCoin_xf() {
            return coin_xf;
        }

        public String getMoney_gy() {
            return money_gy;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getToken() {
            return token;
        }

        public String getToken_time() {
            return token_time;
        }

        public GroupEntity getGroup() {
            return group;
        }

        public AppEntity getApp() {
            return app;
        }

        public static class GroupEntity {
            private String icon;

            public String getIcon() {
                return icon;
            }
        }

        /**
         * level_1 to level_3 and exchange are four separate strings, each read through its own
         * getter.
         */
        public static class AppEntity {
            private String level_1;
            private String level_2;
            private String level_3;
            private String exchange;

            public String getLevel_1() {
                return level_1;
            }

            public String getLevel_2() {
                return level_2;
            }

            public String getLevel_3() {
                return level_3;
            }

            public String getExchange() {
                return exchange;
            }
        }
    }
}
