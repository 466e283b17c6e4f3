package com.zallerel.douyibao.entity;

/**
 * One cart row built by hand from the cart JSON, with its goods. The values are kept as given.
 */
public class CartGoods {
    private String id;
    private String vid;
    private String gid;
    private String amount;
    private Goods goods;

    public CartGoods(String id, String vid, String gid, String amount, Goods goods) {
        this.id = id;
        this.vid = vid;
        this.gid = gid;
        this.amount = amount;
        this.goods = goods;
    }
}
