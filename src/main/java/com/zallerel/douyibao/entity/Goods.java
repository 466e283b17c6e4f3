package com.zallerel.douyibao.entity;

/**
 * One goods entry built by hand from a goods JSON object. Every value is a String kept as given;
 * the goods list of a live show also carries its current period as a Vol.
 */
public class Goods {
    private String goods_id;
    private String mchid;
    private String goods_thumb;
    private String goods_name;
    private String goods_price;
    private String goods_view;
    private String special;
    private String goods_volume;
    private String goods_bets;
    private String goods_status;
    private String last;
    private Vol vol;

    /**
     * The cart's form: the period's remaining count comes as last, and there is no Vol.
     */
    public Goods(String goods_id, String goods_name, String goods_thumb, String goods_price,
                 String goods_bets, String last, String goods_volume) {
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_thumb = goods_thumb;
        this.goods_price = goods_price;
        this.goods_bets = goods_bets;
        this.last = last;
        this.goods_volume = goods_volume;
    }

    /**
     * The live-show goods form: the current period comes as a Vol.
     */
    public Goods(String goods_id, String mchid, String goods_thumb, String goods_name,
                 String goods_price, String goods_view, String special, String goods_volume,
                 String goods_bets, String goods_status, Vol vol) {
        this.goods_id = goods_id;
        this.mchid = mchid;
        this.goods_thumb = goods_thumb;
        this.goods_name = goods_name;
        this.goods_price = goods_price;
        this.goods_view = goods_view;
        this.special = special;
        this.goods_volume = goods_volume;
        this.goods_bets = goods_bets;
        this.goods_status = goods_status;
        this.vol = vol;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_bets() {
        return goods_bets;
    }

    public String getSpecial() {
        return special;
    }

    public Vol getVol() {
        return vol;
    }

    @Override
    public String toString() {
        return "Goods{" +
                "goods_id='" + goods_id + '\'' +
                ", mchid='" + mchid + '\'' +
                ", goods_thumb='" + goods_thumb + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_view='" + goods_view + '\'' +
                ", special='" + special + '\'' +
                ", goods_volume='" + goods_volume + '\'' +
                ", goods_bets='" + goods_bets + '\'' +
                ", goods_status='" + goods_status + '\'' +
                ", last='" + last + '\'' +
                ", vol=" + vol +
                '}';
    }
}
