package com.zallerel.douyibao.entity;

import java.io.Serializable;

/**
 * One goods line of an order: gid, vid, the number of participations and the goods title. It
 * travels to SubmitOrderActivity in the "order_bets" extra, so it is Serializable.
 */
public class OrderBets implements Serializable {
    private String gid;
    private String vid;
    private String num;
    private String title;

    public OrderBets(String gid, String vid, String num, String title) {
        this.gid = gid;
        this.vid = vid;
        this.num = num;
        this.title = title;
    }

    public String getGid() {
        return gid;
    }

    public String getVid() {
        return vid;
    }

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }
}
