/*
 * Holds fourteen string values for one record, each with a getter and setter and no other logic.
 * Nothing is derived, parsed or cross-checked between fields; callers set them one by one, and
 * unset fields read back as null. The accessor names keep the lowercase s after get or set, as in
 * getsGoodsName, so property names built from them keep that prefix.
 */
package com.zallerel.douyibao.entity;

public class TimeIndianaRecord {
    private String sGoodsTenType;


    /**
     * sGoodsStatus and sStatus are separate fields; setting one never changes the other, so
     * callers must keep them consistent.
     */
    private String sGoodsStatus;
    private String sGoodsName;//名称
    private String sGoodsFvid;
    private String sGoodsNum;
    private String sVid;
    private String sGid;//gid

    private String sStatus;//期号状态
    private String sGoodImg;//图片
    private String sAwardName;//中奖人
    private String sAwardNum;//中奖人人次
    /**
     * Totals are stored as text, and nothing keeps the remaining count at or below the total. A
     * caller that wants the amount taken must parse both itself: for example, sGoodsAll "100" and
     * sGoodsLast "30" give 70.
     */
    private String sGoodsAll;//总需
    private String sGoodsLast;//剩余
    /**
     * No date format is enforced, so the value is returned exactly as it was set.
     */
    private String sEndTime;//结束时间

    public String getsGoodsTenType() {
        return sGoodsTenType;
    }

    public void setsGoodsTenType(String sGoodsTenType) {
        this.sGoodsTenType = sGoodsTenType;
    }

    public String getsGoodsStatus() {
        return sGoodsStatus;
    }

    public void setsGoodsStatus(String sGoodsStatus) {
        this.sGoodsStatus = sGoodsStatus;
    }

    public String getsGoodsName() {
        return sGoodsName;
    }

    public void setsGoodsName(String sGoodsName) {
        this.sGoodsName = sGoodsName;
    }

    public String getsGoodsFvid() {
        return sGoodsFvid;
    }

    public void setsGoodsFvid(String sGoodsFvid) {
        this.sGoodsFvid = sGoodsFvid;
    }

    public String getsGoodsNum() {
        return sGoodsNum;
    }

    public void setsGoodsNum(String sGoodsNum) {
        this.sGoodsNum = sGoodsNum;
    }

    public String getsVid() {
        return sVid;
    }

    public void setsVid(String sVid) {
        this.sVid = sVid;
    }

    public String getsGid() {
        return sGid;
    }

    public void setsGid(String sGid) {
        this.sGid = sGid;
    }

    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }

    public String getsGoodImg() {
        return sGoodImg;
    }

    public void setsGoodImg(String sGoodImg) {
        this.sGoodImg = sGoodImg;
    }

    public String getsAwardName() {
        return sAwardName;
    }

    public void setsAwardName(String sAwardName) {
        this.sAwardName = sAwardName;
    }

    public String getsAwardNum() {
        return sAwardNum;
    }

    public void setsAwardNum(String sAwardNum) {
        this.sAwardNum = sAwardNum;
    }

    public String getsGoodsAll() {
        return sGoodsAll;
    }

    public void setsGoodsAll(String sGoodsAll) {
        this.sGoodsAll = sGoodsAll;
    }

    public String getsGoodsLast() {
        return sGoodsLast;
    }

    public void setsGoodsLast(String sGoodsLast) {
        this.sGoodsLast = sGoodsLast;
    }

    public String getsEndTime() {
        return sEndTime;
    }

    public void setsEndTime(String sEndTime) {
        this.sEndTime = sEndTime;
    }
}
