/*
 * Holds fourteen string values for one entry, with a getter and setter for each and a toString
 * that lists them all. The single constructor takes every value at once in field declaration
 * order, and there is no no-argument constructor, so every instance starts fully populated from
 * the caller's arguments. Values are stored as given: nothing parses, validates or derives one
 * field from another, so null and non-numeric text pass straight through to the getters.
 */
package com.zallerel.douyibao.entity;

public class VolInfo {

    private String mchid;
    private String gid;
    private String vid;
    private String goods_price;
    private String last;
    private String number;
    private String status;
    private String opentime;
    /**
     * percent is independent text; nothing here computes it from last or number, so it only agrees
     * with them if the caller keeps them in step.
     */
    private String percent;
    private String nickname;
    private String num;
    private String times;
    private String avatar;
    private String lasttime;

    /**
     * Arguments are taken positionally in this order: mchid, gid, vid, goods_price, last, number,
     * status, opentime, percent, nickname, num, times, avatar, lasttime. Because all fourteen are
     * String, swapping two still compiles and silently stores each value in the wrong field.
     */
    public VolInfo(String mchid, String gid, String vid, String goods_price, String last, String number, String status, String opentime, String percent, String nickname, String num, String times, String avatar, String lasttime){
        this.mchid = mchid;
        this.gid = gid;
        this.vid = vid;
        this.goods_price = goods_price;
        this.last = last;
        this.number = number;
        this.status = status;
        this.opentime = opentime;
        this.percent = percent;
        this.nickname = nickname;
        this.num = num;
        this.times = times;
        this.avatar = avatar;
        this.lasttime = lasttime;
    }

    /**
     * Lists fields in declaration order, each in single quotes, and prints null as the word null:
     * an instance with mchid "1" and all else null starts VolInfo{mchid='1', gid='null',
     * vid='null', and so on.
     */
    @Override
    public String toString() {
        return "VolInfo{" +
                "mchid='" + mchid + '\'' +
                ", gid='" + gid + '\'' +
                ", vid='" + vid + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", last='" + last + '\'' +
                ", number='" + number + '\'' +
                ", status='" + status + '\'' +
                ", opentime='" + opentime + '\'' +
                ", percent='" + percent + '\'' +
                ", nickname='" + nickname + '\'' +
                ", num='" + num + '\'' +
                ", times='" + times + '\'' +
                ", avatar='" + avatar + '\'' +
                ", lasttime='" + lasttime + '\'' +
                '}';
    }

    /**
     * The getters and setters appear in a different order from the fields, starting with times,
     * avatar and lasttime; only the constructor relies on position.
     */
    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getMchid() {
        return mchid;
    }

    public void setMchid(String mchid) {
        this.mchid = mchid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
