package com.zallerel.douyibao.imp;

import java.util.Map;

/**
 * Each method builds one request and returns its result as a string-to-string map, which callers
 * read by key. The shop fragments read a "signature" entry from such a map. Parameter order
 * matters where several share a type: getHttpNewAddress takes submit, id, name, mobile, province,
 * city, area, address and is_default, and getHttpWishDonate takes wish_id, money, mobile, name,
 * token and message. getHttpShopTen and getHttpLiveLists take the page as an int, while the other
 * identifiers and counts are strings.
 */
public interface HttpImpI {
    /**登陆*/
    Map<String,String> getHttpLogin(String mobile,String password,String jid);
    /**注册*/
    Map<String,String> getHttpRegister(String mobile,String password,String code,String jid);
    /**发送验证码*/
    Map<String,String> getHttpVerify(String mobile);
    /**AccessToken获取*/
    Map<String,String> getHttpToken(String token);
    /**第三方登录*/
    Map<String,String> getHttpLoginOauth(String type, String jid, String openid, String nickname, String avatar);
    /**商城分类 首页*/
    Map<String,String> getHttpShopType(String pid);
    /**商城分类 列表*/
    Map<String,String> getHttpShopSubList(String by, String byid, String page, String key, String order);
    /**商城热门搜索*/
    Map<String,String> getHttpShopSearchHot();
    /**商城搜索列表*/
    Map<String,String> getHttpShopSearch(String keyword, String page);
    /**商城参与方*/
    Map<String,String> getHttpShopParticipate(String gid, String vid, String page);
    /**商城 幸运者*/
    Map<String, String> getHttpShopReady(String page);
    /**商城 上期列表*/
    Map<String, String> getHttpShopPastpublish(String gid, String page);
    /**最火爆商品*/
    Map<String, String> getHttpShopHot();
    /**首页商品*/
    Map<String, String> getHttpShopHomeShop(String type, String sort, String page);
    /**商品拾壹*/
    Map<String, String> getHttpShopTen(int page);
    /**商品详情*/
    Map<String, String> getHttpShopGoodsView(String gid, String vid, String token);
    /**我幸运列表*/
    Map<String,String> getHttpLucky();
    /**我的兑换*/
    Map<String,String> getHttpExchange(String coin);
    /**加入购物车*/
    Map<String, String> getHttpShopCartAdd(String gid, String vid, String num);
    /**修改用户名*/
    Map<String,String> getHttpEditUserName(String nickname, String sex);
    /**修改手机号码*/
    Map<String,String> getHttpAlterPhone(String mobile, String code);
    /**我的晒单 首页*/
    Map<String,String> getHttpAllSunList(String page);
    /**我晒单 详情*/
    Map<String,String> getHttpSunOneUser(String username, String page);
    /**我幸运点赞*/
    Map<String,String> getHttpSunStart(String id, String gid, String vid);
    /**我幸运晒单 提交*/
    Map<String, String> getHttpSunInsert(String id, String title, String content, String photos);
    /**地址添加*/
    Map<String,String> getHttpNewAddress(String submit, String id, String name, String mobile, String province, String city, String area, String address, String is_default);
    /**新手指南*/
    Map<String,String> getHttpAnnoList(String page);
    /**广告*/
    Map<String,String> getHttpAdHome();
    /**我分享列表*/
    Map<String,String> getHttpShare();
    /**搜索*/
    Map<String,String> getHttpFind(String mobile, String password, String code);
    /**他人参与*/
    Map<String,String> getHttpOtherBuy(String username, String page);
    /**他人幸运*/
    Map<String,String> getHttpOtherLucky(String username, String page);
    /**直播广告*/
    Map<String,String> getHttpYiWoAd();
    /**直播分类列表*/
    Map<String,String> getHttpLiveCity();
    /**直播列表*/
    Map<String,String> getHttpLiveLists(String city, int page);
    /**直播获取商品信息*/
    Map<String,String> getHttpLiveGoods(String liveid, String page);
    /**直播获取验证信息*/
    Map<String, String> getHttpLivePwd(String liveid, String pwd);
    /**获得收益列表*/
    Map<String,String> getHttpWishList(String page);
    /**收益日志*/
    Map<String,String> getHttpWishLog(String id, String page);
    /**收益删除*/
    Map<String,String> getHttpWishDel(String id);
    /**捐赠*/
    Map<String,String> getHttpWishDonate(String wish_id, String money, String mobile, String name, String token, String message);
    /**幸运券添加*/
    Map<String, String> getHttpWishAdd(String gid, String message, String endtime);
    /**查看幸运券*/
    Map<String,String> getHttpWishShow(String id);
    /**支付接口*/
    Map<String,String> getHttpWishPay(String method, String sn);
}
