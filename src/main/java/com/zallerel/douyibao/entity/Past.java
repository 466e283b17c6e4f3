package com.zallerel.douyibao.entity;

/**
 * The winner of the previous issue of a goods: nickname, avatar, issue time and draw time.
 */
public class Past {
    private String nickname;
    private String avatar;
    private String time;
    private String opentime;

    public Past(String nickname, String avatar, String time, String opentime) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.time = time;
        this.opentime = opentime;
    }
}
