package com.zallerel.douyibao.entity;

/**
 * One recharge record built by hand from the records JSON. The values are kept as given.
 */
public class Gold {
    private String id;
    private String trade_sn;
    private String contactname;
    private String telephone;
    private String money;
    private String addtime;
    private String paytime;
    private String payment;
    private String status;
    private String pay_id;

    /**
     * The parameter order puts payment and status before pay_id.
     */
    public Gold(String id, String trade_sn, String contactname, String telephone, String money,
                String addtime, String paytime, String payment, String status, String pay_id) {
        this.id = id;
        this.trade_sn = trade_sn;
        this.contactname = contactname;
        this.telephone = telephone;
        this.money = money;
        this.addtime = addtime;
        this.paytime = paytime;
        this.payment = payment;
        this.status = status;
        this.pay_id = pay_id;
    }
}
