/*
 * Holds one display row for many different lists as a flat, mutable bean: each group of fields
 * shares a name prefix, and one screen fills in only its own group, leaving the rest unset. The
 * class has no logic. Each getter returns its field as stored, and each setter assigns its
 * argument without any check, trimming or conversion. Nearly every value is a String, including
 * counts, money, times and ids, so any arithmetic or comparison must parse the text first. Because
 * objects are built empty and filled by setters, a field that was never set reads as null (or 0
 * for the numeric fields), and a reader cannot tell that apart from a value that was deliberately
 * cleared.
 */
package com.zallerel.douyibao.entity;

/**
 * No constructor is declared, so only the implicit no-arg constructor exists, and every field
 * starts at its Java default. equals, hashCode and toString are not overridden, so two items with
 * identical fields are still unequal, and collections compare them by identity.
 */
public class VolleyItem {
	/**
	 * The id field is the only long. It reads 0 until setId is called, so 0 serves both as "unset"
	 * and as a possible real id; code that needs to tell them apart must track that separately.
	 */
	private long id;
	/**
	 * The fields distanceAc, nameAc and bgAc are the only "Ac" group; their accessors sit at the
	 * end of the class.
	 */
	private String distanceAc;
	private String nameAc;
	private String bgAc;
	
	/**
	 * These are plain strings even where they hold amounts or counts. Adding "3" and "2" as
	 * numbers needs Integer.parseInt on each one; concatenating them as strings gives "32". A null
	 * or non-numeric value makes parseInt throw NumberFormatException.
	 */
	private String moneyLast;
	private String timeEnd;
	private String title;
	/**
	 * Changing the count in the cart means parsing this string and goodsBuyStep, combining them,
	 * and writing the text back through setGoodsBuyCount. For example, "4" plus a step of "2" is
	 * stored as "6". Nothing here keeps the count within goodsNumLast or any other limit.
	 */
	private String goodsBuyCount;
	private String goodsNumLast;
	private String goodsName;
	/**
	 * The shopGoods1 fields are a group of their own, separate from the goods fields above.
	 * Setting goodsName does not change shopGoods1Name, and the same holds for the other pairs.
	 */
	private String shopGoods1Thumb;
	private String shopGoods1Name;
	private String shopGoods1NumLast;
	private String shopGoods1BuyCount;
	private String goodsBanner;
	/**
	 * The recharge list fields are split: rechargeListName is declared further down, near its
	 * accessors, but it belongs to the same prefix group.
	 */
	private String rechargeListType;
	private String rechargeListImg;
	private String rechargeListTime;
	private String rechargeListMoney;
	
	/**
	 * The indianaRecord group is spread across the class. More of its fields are declared below,
	 * including Status, All, Last, LogisticsStatus, Count, TenType and the Win fields with
	 * LastTime. Search by prefix before adding a field to this group, so you don't create a
	 * duplicate.
	 */
	private String indianaRecordImg;
	private String indianaRecordTitle;
	private String indianaRecordAwardName;
	private String indianaRecordAwardNum;
	private String indianaRecordAwardTime;
	private String indianaRecordAwardMyNum;
	
	/**
	 * There are three separate goods count strings: goodsNumAll, goodsNumLast and goodsNumMax
	 * (declared later). No code here links them or checks that one is at most another, so they can
	 * disagree.
	 */
	private String goodsNumAll;
	/**
	 * The redOld group also has redOldId and redOldStartTime, declared further down next to their
	 * accessors.
	 */
	private String redOldArea;
	private String redOldTime;
	/**
	 * The field name has a capital T in the middle, and its getter and setter copy it exactly
	 * (getRedOldTiTle). Under JavaBeans naming, the property name comes from these method names,
	 * so renaming only the field or only the methods would split the property.
	 */
	private String redOldTiTle;
	private String redOldMoney;
	private String redOldStatus;
	
	private String indianaRecordAll;
	private String indianaRecordStatus;
	
	/**
	 * pastId here and pastUID (declared below) are separate fields with no link between them;
	 * setting one leaves the other unchanged.
	 */
	private String pastImg;
	private String pastNum;
	private String pastId;
	private String pastName;
	private String pastTime;
	private String pastVol;
	private String pastCount;
	private String indianaRecordLast;
	
	private String newestImg;
	
	/**
	 * wishWallImg and wishWallPhoto (declared further down) are separate fields with their own
	 * accessors. Filling one does not fill the other.
	 */
	private String wishWallImg;
	private String wishWallTitle;
	private String wishWallDesc;
	private String wishWallLastHelp;
	private String wishWallAllHelp;
	private String wishWallId;
	/**
	 * The lowercase p is carried into getWishWallphone and setWishWallphone, so the bean property
	 * is wishWallphone. Renaming the field to match the other wishWall names would also require
	 * renaming both methods.
	 */
	private String wishWallphone;
	private String wishWallEndTime;
	
	
	/**
	 * The announcement and message groups are read and written only through their own accessors.
	 * No method derives one field from another, so the time fields keep whatever text the caller
	 * supplied, unparsed.
	 */
	private String annoTitle;
	private String annoTime;
	private String annoDesc;
	private String annoPhoto;
	private String msgTitle;
	private String msgImg;
	private String msgListTitle;
	private String msgListTime;
	private String msgListDesc;
	
	/**
	 * The select-goods, wish-log, my-wish-list and invite-log groups are independent string
	 * groups. myWishListLast and myWishListAll are kept as text with no check that one stays
	 * within the other.
	 */
	private String selectGoodsListImg;
	private String selectGoodsListTitle;
	private String selectGoodsListDesc;
	private String wishLogImg;
	private String wishLogPhone;
	private String wishLogTime;
	private String wishLogMoney;
	private String myWishListPhoto;
	private String myWishListTitle;
	private String myWishListStartTime;
	private String myWishListEndTime;
	private String myWishListStatus;
	private String myWishListLast;
	private String myWishListAll;
	private String inviteLogName;
	private String inviteLogPhoto;
	private String inviteLogStatus;
	private String indianaRecordLogisticsStatus;
	
	/**
	 * goodsVid and homeGoodsVid (declared below) are separate fields. Likewise homeGoodsGid has no
	 * goods counterpart in this group, so code that copies ids between the two groups must do so
	 * field by field.
	 */
	private String goodsVid;
	private String indianaRecordCount;
	private String newestAwardNum;
	 /**
	  * The newestAward group continues below with newestAwardName, which is declared after its own
	  * getter and setter. Java allows a field to be declared anywhere in the class body.
	  */
	 private String newestAwardTime;
	 private String newestAwardLuckyNum;
	 private String pastUID;
	 private String newestAwardTenType;
	 
	 private String indianaRecordTenType;
	public String getIndianaRecordLogisticsStatus() {
		return indianaRecordLogisticsStatus;
	}
	public void setIndianaRecordLogisticsStatus(String indianaRecordLogisticsStatus) {
		this.indianaRecordLogisticsStatus = indianaRecordLogisticsStatus;
	}
	public String getIndianaRecordTenType() {
		return indianaRecordTenType;
	}
	public void setIndianaRecordTenType(String indianaRecordTenType) {
		this.indianaRecordTenType = indianaRecordTenType;
	}
	public String getNewestAwardTenType() {
		return newestAwardTenType;
	}
	public void setNewestAwardTenType(String newestAwardTenType) {
		this.newestAwardTenType = newestAwardTenType;
	}
	public String getPastUID() {
		return pastUID;
	}
	public void setPastUID(String pastUID) {
		this.pastUID = pastUID;
	}
	public String getNewestAwardLuckyNum() {
		return newestAwardLuckyNum;
	}
	public void setNewestAwardLuckyNum(String newestAwardLuckyNum) {
		this.newestAwardLuckyNum = newestAwardLuckyNum;
	}
	public String getNewestAwardTime() {
		return newestAwardTime;
	}
	public void setNewestAwardTime(String newestAwardTime) {
		this.newestAwardTime = newestAwardTime;
	}
	public String getNewestAwardNum() {
		return newestAwardNum;
	}
	public void setNewestAwardNum(String newestAwardNum) {
		this.newestAwardNum = newestAwardNum;
	}
	/**
	 * The homeGoods fields form their own group; the getters for these three fields return null
	 * until the matching setter is called.
	 */
	private String homeGoodsGid;
	private String homeGoodsVid;
	private String homeGoodsNum;
	public String getHomeGoodsGid() {
		return homeGoodsGid;
	}
	public void setHomeGoodsGid(String homeGoodsGid) {
		this.homeGoodsGid = homeGoodsGid;
	}
	public String getHomeGoodsVid() {
		return homeGoodsVid;
	}
	public void setHomeGoodsVid(String homeGoodsVid) {
		this.homeGoodsVid = homeGoodsVid;
	}
	public String getHomeGoodsNum() {
		return homeGoodsNum;
	}
	public void setHomeGoodsNum(String homeGoodsNum) {
		this.homeGoodsNum = homeGoodsNum;
	}
	/**
	 * These accessors come before the declaration of rechargeListName; where a field is declared
	 * within a class body does not affect whether its methods can reach it.
	 */
	public String getRechargeListName() {
		return rechargeListName;
	}
	public void setRechargeListName(String rechargeListName) {
		this.rechargeListName = rechargeListName;
	}
	private String rechargeListName;
	 /**
	  * goodsMaxType is an int, unlike most fields here, so an unset value reads as 0 rather than
	  * null. Code checking "was this set" cannot use a null test on it.
	  */
	 public int getGoodsMaxType() {
		return goodsMaxType;
	}
	public void setGoodsMaxType(int goodsMaxType) {
		this.goodsMaxType = goodsMaxType;
	}
	private int goodsMaxType;
	
	/**
	 * redOldId is stored as text, so ids such as "007" and "7" stay different strings and compare
	 * as unequal with equals.
	 */
	private String redOldId;
	public String getRedOldId() {
		return redOldId;
	}
	public void setRedOldId(String redOldId) {
		this.redOldId = redOldId;
	}
	public String getRedOldStatus() {
		return redOldStatus;
	}
	public void setRedOldStatus(String redOldStatus) {
		this.redOldStatus = redOldStatus;
	}
	
	private String redOldStartTime;
	public String getRedOldStartTime() {
		return redOldStartTime;
	}
	public void setRedOldStartTime(String redOldStartTime) {
		this.redOldStartTime = redOldStartTime;
	}
	/**
	 * goodsNumMax is declared apart from goodsNumAll and goodsNumLast. Its value is not checked
	 * against them when it is set.
	 */
	private String goodsNumMax;
	
	public String getGoodsNumMax() {
		return goodsNumMax;
	}
	public void setGoodsNumMax(String goodsNumMax) {
		this.goodsNumMax = goodsNumMax;
	}
	public String getNewestAwardName() {
		return newestAwardName;
	}
	public void setNewestAwardName(String newestAwardName) {
		this.newestAwardName = newestAwardName;
	}
	private String newestAwardName;
	public String getGoodsVid() {
		return goodsVid;
	}
	public void setGoodsVid(String goodsVid) {
		this.goodsVid = goodsVid;
	}
	public String getIndianaRecordCount() {
		return indianaRecordCount;
	}
	public void setIndianaRecordCount(String indianaRecordCount) {
		this.indianaRecordCount = indianaRecordCount;
	}
	public String getWishWallEndTime() {
		return wishWallEndTime;
	}

	public void setWishWallEndTime(String wishWallEndTime) {
		this.wishWallEndTime = wishWallEndTime;
	}
	/**
	 * goodsType is a String, while goodsMaxType is an int. Comparing the two requires converting
	 * one of them, and a null goodsType would make a direct call on it throw.
	 */
	private String goodsType;
	
	
	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getIndianaRecordWinId() {
		return indianaRecordWinId;
	}

	public void setIndianaRecordWinId(String indianaRecordWinId) {
		this.indianaRecordWinId = indianaRecordWinId;
	}

	public String getIndianaRecordWinVid() {
		return indianaRecordWinVid;
	}

	public void setIndianaRecordWinVid(String indianaRecordWinVid) {
		this.indianaRecordWinVid = indianaRecordWinVid;
	}

	public String getIndianaRecordWinGid() {
		return indianaRecordWinGid;
	}

	public void setIndianaRecordWinGid(String indianaRecordWinGid) {
		this.indianaRecordWinGid = indianaRecordWinGid;
	}

	/**
	 * indianaRecordLastTime is an int and starts at 0, while the similarly named indianaRecordLast
	 * is a String that starts as null. The two fields are stored independently.
	 */
	public int getIndianaRecordLastTime() {
		return indianaRecordLastTime;
	}

	public void setIndianaRecordLastTime(int indianaRecordLastTime) {
		this.indianaRecordLastTime = indianaRecordLastTime;
	}

	/**
	 * The Win id fields are kept as strings, like the other id fields in this class, so their
	 * equality is text equality rather than numeric equality.
	 */
	private String indianaRecordWinId;
	private String indianaRecordWinVid;
	private String indianaRecordWinGid;
	private int indianaRecordLastTime;
	
	public String getInviteLogName() {
		return inviteLogName;
	}

	public void setInviteLogName(String inviteLogName) {
		this.inviteLogName = inviteLogName;
	}

	public String getInviteLogPhoto() {
		return inviteLogPhoto;
	}

	public void setInviteLogPhoto(String inviteLogPhoto) {
		this.inviteLogPhoto = inviteLogPhoto;
	}

	public String getInviteLogStatus() {
		return inviteLogStatus;
	}

	public void setInviteLogStatus(String inviteLogStatus) {
		this.inviteLogStatus = inviteLogStatus;
	}

	public String getMyWishListLast() {
		return myWishListLast;
	}

	public void setMyWishListLast(String myWishListLast) {
		this.myWishListLast = myWishListLast;
	}

	public String getMyWishListAll() {
		return myWishListAll;
	}

	public void setMyWishListAll(String myWishListAll) {
		this.myWishListAll = myWishListAll;
	}

	public String getMyWishListPhoto() {
		return myWishListPhoto;
	}

	public void setMyWishListPhoto(String myWishListPhoto) {
		this.myWishListPhoto = myWishListPhoto;
	}

	public String getMyWishListTitle() {
		return myWishListTitle;
	}

	public void setMyWishListTitle(String myWishListTitle) {
		this.myWishListTitle = myWishListTitle;
	}

	public String getMyWishListStartTime() {
		return myWishListStartTime;
	}

	public void setMyWishListStartTime(String myWishListStartTime) {
		this.myWishListStartTime = myWishListStartTime;
	}

	public String getMyWishListEndTime() {
		return myWishListEndTime;
	}

	public void setMyWishListEndTime(String myWishListEndTime) {
		this.myWishListEndTime = myWishListEndTime;
	}

	public String getMyWishListStatus() {
		return myWishListStatus;
	}

	public void setMyWishListStatus(String myWishListStatus) {
		this.myWishListStatus = myWishListStatus;
	}

	public String getWishLogImg() {
		return wishLogImg;
	}

	public void setWishLogImg(String wishLogImg) {
		this.wishLogImg = wishLogImg;
	}

	public String getWishLogPhone() {
		return wishLogPhone;
	}

	public void setWishLogPhone(String wishLogPhone) {
		this.wishLogPhone = wishLogPhone;
	}

	public String getWishLogTime() {
		return wishLogTime;
	}

	public void setWishLogTime(String wishLogTime) {
		this.wishLogTime = wishLogTime;
	}

	public String getWishLogMoney() {
		return wishLogMoney;
	}

	public void setWishLogMoney(String wishLogMoney) {
		this.wishLogMoney = wishLogMoney;
	}

	public String getSelectGoodsListTitle() {
		return selectGoodsListTitle;
	}

	public void setSelectGoodsListTitle(String selectGoodsListTitle) {
		this.selectGoodsListTitle = selectGoodsListTitle;
	}

	public String getSelectGoodsListImg() {
		return selectGoodsListImg;
	}

	public void setSelectGoodsListImg(String selectGoodsListImg) {
		this.selectGoodsListImg = selectGoodsListImg;
	}

	public String getSelectGoodsListDesc() {
		return selectGoodsListDesc;
	}

	public void setSelectGoodsListDesc(String selectGoodsListDesc) {
		this.selectGoodsListDesc = selectGoodsListDesc;
	}

	public String getMsgListTitle() {
		return msgListTitle;
	}

	public void setMsgListTitle(String msgListTitle) {
		this.msgListTitle = msgListTitle;
	}

	public String getMsgListTime() {
		return msgListTime;
	}

	public void setMsgListTime(String msgListTime) {
		this.msgListTime = msgListTime;
	}

	public String getMsgListDesc() {
		return msgListDesc;
	}

	public void setMsgListDesc(String msgListDesc) {
		this.msgListDesc = msgListDesc;
	}

	public String getMsgImg() {
		return msgImg;
	}

	public void setMsgImg(String msgImg) {
		this.msgImg = msgImg;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getAnnoTitle() {
		return annoTitle;
	}

	public void setAnnoTitle(String annoTitle) {
		this.annoTitle = annoTitle;
	}

	public String getAnnoTime() {
		return annoTime;
	}

	public void setAnnoTime(String annoTime) {
		this.annoTime = annoTime;
	}

	public String getAnnoDesc() {
		return annoDesc;
	}

	public void setAnnoDesc(String annoDesc) {
		this.annoDesc = annoDesc;
	}

	public String getAnnoPhoto() {
		return annoPhoto;
	}

	public void setAnnoPhoto(String annoPhoto) {
		this.annoPhoto = annoPhoto;
	}

	public String getWishWallId() {
		return wishWallId;
	}

	public void setWishWallId(String wishWallId) {
		this.wishWallId = wishWallId;
	}

	public String getWishWallPhoto() {
		return wishWallPhoto;
	}

	public void setWishWallPhoto(String wishWallPhoto) {
		this.wishWallPhoto = wishWallPhoto;
	}

	public String getWishWallphone() {
		return wishWallphone;
	}

	public void setWishWallphone(String wishWallphone) {
		this.wishWallphone = wishWallphone;
	}

	/**
	 * The wishWallPhoto field is declared here, after the accessors that use it. It is distinct
	 * from wishWallImg, which is declared in the wishWall group near the top.
	 */
	private String wishWallPhoto;
	public String getWishWallImg() {
		return wishWallImg;
	}

	public void setWishWallImg(String wishWallImg) {
		this.wishWallImg = wishWallImg;
	}

	public String getWishWallTitle() {
		return wishWallTitle;
	}

	public void setWishWallTitle(String wishWallTitle) {
		this.wishWallTitle = wishWallTitle;
	}

	public String getWishWallDesc() {
		return wishWallDesc;
	}

	public void setWishWallDesc(String wishWallDesc) {
		this.wishWallDesc = wishWallDesc;
	}

	public String getWishWallLastHelp() {
		return wishWallLastHelp;
	}

	public void setWishWallLastHelp(String wishWallLastHelp) {
		this.wishWallLastHelp = wishWallLastHelp;
	}

	public String getWishWallAllHelp() {
		return wishWallAllHelp;
	}

	public void setWishWallAllHelp(String wishWallAllHelp) {
		this.wishWallAllHelp = wishWallAllHelp;
	}

	public String getNewestImg() {
		return newestImg;
	}

	public void setNewestImg(String newestImg) {
		this.newestImg = newestImg;
	}

	public String getPastCount() {
		return pastCount;
	}

	public void setPastCount(String pastCount) {
		this.pastCount = pastCount;
	}

	public String getPastVol() {
		return pastVol;
	}

	public void setPastVol(String pastVol) {
		this.pastVol = pastVol;
	}

	public String getPastTime() {
		return pastTime;
	}

	public void setPastTime(String pastTime) {
		this.pastTime = pastTime;
	}

	public String getPastName() {
		return pastName;
	}

	public void setPastName(String pastName) {
		this.pastName = pastName;
	}

	public String getPastId() {
		return pastId;
	}

	public void setPastId(String pastId) {
		this.pastId = pastId;
	}

	public String getPastNum() {
		return pastNum;
	}

	public void setPastNum(String pastNum) {
		this.pastNum = pastNum;
	}

	public String getPastImg() {
		return pastImg;
	}

	public void setPastImg(String pastImg) {
		this.pastImg = pastImg;
	}

	/**
	 * The participate group's fields are declared after all of their accessors, further down.
	 * participateIp and participateCount are free-form text, with no format check in the setters.
	 */
	public String getParticipateName() {
		return participateName;
	}

	public void setParticipateName(String participateName) {
		this.participateName = participateName;
	}

	public String getParticipateCount() {
		return participateCount;
	}

	public void setParticipateCount(String participateCount) {
		this.participateCount = participateCount;
	}

	public String getParticipateIp() {
		return participateIp;
	}

	public void setParticipateIp(String participateIp) {
		this.participateIp = participateIp;
	}

	public String getParticipateTime() {
		return participateTime;
	}

	public void setParticipateTime(String participateTime) {
		this.participateTime = participateTime;
	}

	public String getParticipateImg() {
		return participateImg;
	}

	public void setParticipateImg(String participateImg) {
		this.participateImg = participateImg;
	}

	/**
	 * These five participate fields default to null. They are filled only through the setters just
	 * above.
	 */
	private String participateName;
	private String participateCount;
	private String participateIp;
	private String participateTime;
	private String participateImg;
	
	public String getIndianaRecordStatus() {
		return indianaRecordStatus;
	}

	public void setIndianaRecordStatus(String indianaRecordStatus) {
		this.indianaRecordStatus = indianaRecordStatus;
	}

	public String getIndianaRecordAll() {
		return indianaRecordAll;
	}

	public void setIndianaRecordAll(String indianaRecordAll) {
		this.indianaRecordAll = indianaRecordAll;
	}

	public String getIndianaRecordLast() {
		return indianaRecordLast;
	}

	public void setIndianaRecordLast(String indianaRecordLast) {
		this.indianaRecordLast = indianaRecordLast;
	}

	public String getGoodsNumAll() {
		return goodsNumAll;
	}

	public void setGoodsNumAll(String goodsNumAll) {
		this.goodsNumAll = goodsNumAll;
	}

	public String getRedOldArea() {
		return redOldArea;
	}

	public void setRedOldArea(String redOldArea) {
		this.redOldArea = redOldArea;
	}

	public String getRedOldTime() {
		return redOldTime;
	}

	public void setRedOldTime(String redOldTime) {
		this.redOldTime = redOldTime;
	}

	public String getRedOldTiTle() {
		return redOldTiTle;
	}

	public void setRedOldTiTle(String redOldTiTle) {
		this.redOldTiTle = redOldTiTle;
	}

	public String getRedOldMoney() {
		return redOldMoney;
	}

	public void setRedOldMoney(String redOldMoney) {
		this.redOldMoney = redOldMoney;
	}

	public String getIndianaRecordImg() {
		return indianaRecordImg;
	}

	public void setIndianaRecordImg(String indianaRecordImg) {
		this.indianaRecordImg = indianaRecordImg;
	}

	public String getIndianaRecordTitle() {
		return indianaRecordTitle;
	}

	public void setIndianaRecordTitle(String indianaRecordTitle) {
		this.indianaRecordTitle = indianaRecordTitle;
	}

	public String getIndianaRecordAwardName() {
		return indianaRecordAwardName;
	}

	public void setIndianaRecordAwardName(String indianaRecordAwardName) {
		this.indianaRecordAwardName = indianaRecordAwardName;
	}

	public String getIndianaRecordAwardNum() {
		return indianaRecordAwardNum;
	}

	public void setIndianaRecordAwardNum(String indianaRecordAwardNum) {
		this.indianaRecordAwardNum = indianaRecordAwardNum;
	}

	public String getIndianaRecordAwardTime() {
		return indianaRecordAwardTime;
	}

	public void setIndianaRecordAwardTime(String indianaRecordAwardTime) {
		this.indianaRecordAwardTime = indianaRecordAwardTime;
	}

	public String getIndianaRecordAwardMyNum() {
		return indianaRecordAwardMyNum;
	}

	public void setIndianaRecordAwardMyNum(String indianaRecordAwardMyNum) {
		this.indianaRecordAwardMyNum = indianaRecordAwardMyNum;
	}

	public String getRechargeListType() {
		return rechargeListType;
	}

	public void setRechargeListType(String rechargeListType) {
		this.rechargeListType = rechargeListType;
	}

	public String getRechargeListImg() {
		return rechargeListImg;
	}

	public void setRechargeListImg(String rechargeListImg) {
		this.rechargeListImg = rechargeListImg;
	}

	public String getRechargeListTime() {
		return rechargeListTime;
	}

	public void setRechargeListTime(String rechargeListTime) {
		this.rechargeListTime = rechargeListTime;
	}

	public String getRechargeListMoney() {
		return rechargeListMoney;
	}

	public void setRechargeListMoney(String rechargeListMoney) {
		this.rechargeListMoney = rechargeListMoney;
	}

	public String getGoodsBanner() {
		return goodsBanner;
	}

	public void setGoodsBanner(String goodsBanner) {
		this.goodsBanner = goodsBanner;
	}

	public String getShopGoods1Thumb() {
		return shopGoods1Thumb;
	}

	public void setShopGoods1Thumb(String shopGoods1Thumb) {
		this.shopGoods1Thumb = shopGoods1Thumb;
	}

	public String getShopGoods1Name() {
		return shopGoods1Name;
	}

	public void setShopGoods1Name(String shopGoods1Name) {
		this.shopGoods1Name = shopGoods1Name;
	}

	public String getShopGoods1NumLast() {
		return shopGoods1NumLast;
	}

	public void setShopGoods1NumLast(String shopGoods1NumLast) {
		this.shopGoods1NumLast = shopGoods1NumLast;
	}

	public String getShopGoods1BuyCount() {
		return shopGoods1BuyCount;
	}

	public void setShopGoods1BuyCount(String shopGoods1BuyCount) {
		this.shopGoods1BuyCount = shopGoods1BuyCount;
	}
	
	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsNumLast() {
		return goodsNumLast;
	}

	public void setGoodsNumLast(String goodsNumLast) {
		this.goodsNumLast = goodsNumLast;
	}

	public String getGoodsBuyCount() {
		return goodsBuyCount;
	}

	public void setGoodsBuyCount(String goodsBuyCount) {
		this.goodsBuyCount = goodsBuyCount;
	}

	/**
	 * The count that plus and minus add or take off in the cart: the cart's amount when the item
	 * was built. It stays the same while goodsBuyCount changes.
	 */
	private String goodsBuyStep;

	public String getGoodsBuyStep() {
		return goodsBuyStep;
	}

	public void setGoodsBuyStep(String goodsBuyStep) {
		this.goodsBuyStep = goodsBuyStep;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMoneyLast() {
		return moneyLast;
	}

	public void setMoneyLast(String moneyLast) {
		this.moneyLast = moneyLast;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}

	/**
	 * The getter returns the primitive long, so it never returns null. An item whose id was never
	 * set reports 0.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The three "Ac" accessors are plain reads and writes like the rest. They return null until
	 * their setter has been called.
	 */
	public String getDistanceAc() {
		return distanceAc;
	}

	public void setDistanceAc(String distanceAc) {
		this.distanceAc = distanceAc;
	}

	public String getNameAc() {
		return nameAc;
	}

	public void setNameAc(String nameAc) {
		this.nameAc = nameAc;
	}

	public String getBgAc() {
		return bgAc;
	}

	public void setBgAc(String bgAc) {
		this.bgAc = bgAc;
	}

}
