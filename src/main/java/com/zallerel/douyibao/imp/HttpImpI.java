package com.zallerel.douyibao.imp;

import java.util.Map;

/**
 * Each method builds one request and returns its result as a string-to-string map, which callers
 * read by key. The shop fragments read a "signature" entry from such a map. Parameter order
 * matters where several share a type: getHttpNewAddress takes areaid_1 to areaid_4 in sequence,
 * and getHttpWishDonate takes id, amount, uid, code, type and wishid. getHttpShopTen takes uid as
 * an int and getHttpLiveLists takes count as an int, while the other identifiers and counts are
 * strings.
 */
public interface HttpImpI {
    /**登陆*/
    Map<String,String> getHttpLogin(String phone,String password,String client);
    /**注册*/
    Map<String,String> getHttpRegister(String phone,String password,String password2,String refereecode);
    /**发送验证码*/
    Map<String,String> getHttpVerify(String phone);
    /**AccessToken获取*/
    Map<String,String> getHttpToken(String client);
    /**第三方登录*/
    Map<String,String> getHttpLoginOauth(String openId, String type, String nickName, String userPhoto, String unId);
    /**商城分类 首页*/
    Map<String,String> getHttpShopType(String typeID);
    /**商城分类 列表*/
    Map<String,String> getHttpShopSubList(String id, String type, String order, String count, String page);
    /**商城热门搜索*/
    Map<String,String> getHttpShopSearchHot();
    /**商城搜索列表*/
    Map<String,String> getHttpShopSearch(String text, String page);
    /**商城参与方*/
    Map<String,String> getHttpShopParticipate(String gid, String uid, String page);
    /**商城 幸运者*/
    Map<String, String> getHttpShopReady(String gid);
    /**商城 上期列表*/
    Map<String, String> getHttpShopPastpublish(String type, String uid);
    /**最火爆商品*/
    Map<String, String> getHttpShopHot();
    /**首页商品*/
    Map<String, String> getHttpShopHomeShop(String type, String sort, String page);
    /**商品拾壹*/
    Map<String, String> getHttpShopTen(int uid);
    /**商品详情*/
    Map<String, String> getHttpShopGoodsView(String gid, String uid, String type);
    /**我幸运列表*/
    Map<String,String> getHttpLucky();
    /**我的兑换*/
    Map<String,String> getHttpExchange(String uid);
    /**加入购物车*/
    Map<String, String> getHttpShopCartAdd(String gid, String uid, String num);
    /**修改用户名*/
    Map<String,String> getHttpEditUserName(String uid, String username);
    /**修改手机号码*/
    Map<String,String> getHttpAlterPhone(String phone, String code);
    /**我的晒单 首页*/
    Map<String,String> getHttpAllSunList(String uid);
    /**我晒单 详情*/
    Map<String,String> getHttpSunOneUser(String uid, String sunid);
    /**我幸运点赞*/
    Map<String,String> getHttpSunStart(String luckyid, String uid, String type);
    /**我幸运晒单 提交*/
    Map<String, String> getHttpSunInsert(String luckyid, String title, String content, String sort);
    /**地址添加*/
    Map<String,String> getHttpNewAddress(String truename, String mobile, String areaid_1, String areaid_2, String areaid_3, String areaid_4, String detail, String zip, String isdefault);
    /**新手指南*/
    Map<String,String> getHttpAnnoList(String order);
    /**广告*/
    Map<String,String> getHttpAdHome();
    /**我分享列表*/
    Map<String,String> getHttpShare();
    /**搜索*/
    Map<String,String> getHttpFind(String cat, String count, String name);
    /**他人参与*/
    Map<String,String> getHttpOtherBuy(String uid, String count);
    /**他人幸运*/
    Map<String,String> getHttpOtherLucky(String uid, String count);
    /**直播广告*/
    Map<String,String> getHttpYiWoAd();
    /**直播分类列表*/
    Map<String,String> getHttpLiveCity();
    /**直播列表*/
    Map<String,String> getHttpLiveLists(String cid, int count);
    /**直播获取商品信息*/
    Map<String,String> getHttpLiveGoods(String uid, String id);
    /**直播获取验证信息*/
    Map<String, String> getHttpLivePwd(String type, String id);
    /**获得收益列表*/
    Map<String,String> getHttpWishList(String uid);
    /**收益日志*/
    Map<String,String> getHttpWishLog(String lucky_id, String uid);
    /**收益删除*/
    Map<String,String> getHttpWishDel(String id);
    /**捐赠*/
    Map<String,String> getHttpWishDonate(String id, String amount, String uid, String code, String type, String wishid);
    /**幸运券添加*/
    Map<String, String> getHttpWishAdd(String id, String amount, String profit);
    /**查看幸运券*/
    Map<String,String> getHttpWishShow(String wishid);
    /**支付接口*/
    Map<String,String> getHttpWishPay(String token, String id);
}
