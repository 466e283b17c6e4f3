/*
 * Wraps a list of recharge records, one row each, with pay_id, payment, contactname, money,
 * status, addtime and paytime as strings.
 */
package com.zallerel.douyibao.entity;

import java.util.List;

public class RechargeRecord {

    private String state;
    private String msg;
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String pay_id;
        private String payment;
        private String contactname;
        /**
         * money stays text, so a caller that totals amounts parses it and must handle a null or
         * malformed value itself.
         */
        private String money;
        private String status;
        private String addtime;
        private String paytime;

        public String getPay_id() {
            return pay_id;
        }

        public String getPayment() {
            return payment;
        }

        public String getContactname() {
            return contactname;
        }

        public String getMoney() {
            return money;
        }

        public String getStatus() {
            return status;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getPaytime() {
            return paytime;
        }
    }
}
