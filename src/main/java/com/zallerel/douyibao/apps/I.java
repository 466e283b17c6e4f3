package com.zallerel.douyibao.apps;

/**
 * Server addresses. Each module constant already holds the domain, and callers append one of the
 * endpoint constants and then their query ("?token=...", "?appkey=...&signature=..."). The
 * domain comes from the system property douyibao.server and ends with "/".
 */
public class I {

    /**
     * This is a fixed string, the same for every install. Unlike the URLs, it does not depend on
     * douyibao.server.
     */
    public static final String appkey = "5d9fb046e8ec6920";

    /**
     * When the property is absent, the default given here is used. With a domain D that ends in
     * "/", URLModuleShop + URLType gives D + "goods/api/category". A domain without the trailing
     * slash would merge its last segment with the module name.
     */
    public static final String URLDomain = System.getProperty("douyibao.server", "http://127.0.0.1:8808/");
    /** Base of the web pages that are shared (download page, invite page). */
    public static final String URLShareDomain = URLDomain;

    /* modules */
    public static final String URLModuleUser = URLDomain + "member/api/";
    /**
     * Each prefix ends in "/", so an endpoint literal is joined with no separator of its own.
     * These prefixes are not compile-time constants, because URLDomain comes from a method call.
     * They therefore take their values during class initialisation.
     */
    public static final String URLModuleShop = URLDomain + "goods/api/";
    public static final String URLModuleCart = URLDomain + "cart/api/";
    /**
     * Only URLOrder is listed below for this prefix. URLModuleOrderPay + URLOrder gives
     * "order/api/order_submit" after the domain.
     */
    public static final String URLModuleOrderPay = URLDomain + "order/api/";
    public static final String URLModuleWish = URLDomain + "wish/api/";
    public static final String URLModuleLive = URLDomain + "live/api/";
    public static final String URLModuleSun = URLDomain + "sun/api/";
    public static final String URLModuleCommon = URLDomain + "common/api/";
    /**
     * The red-bag prefix is paired with the three constants in the URLModuleRedBag section further
     * down.
     */
    public static final String URLModuleRedBag = URLDomain + "redbag/api/";
    public static final String URLModuleAdHome = URLDomain + "ad/api/";
    public static final String URLModuleMsg = URLDomain + "message/api/";
    public static final String URLModuleAnno = URLDomain + "announce/api/";
    public static final String URLModuleTask = URLDomain + "task/api/";

    /* URLModuleUser */
    /** 登陆 */
    public static final String URLLogin = "login";
    /** 注册 */
    public static final String URLRegister = "register";
    /** 发送验证码 */
    public static final String URLCode = "verify_code";
    /** 刷新token */
    public static final String URLToken = "token";
    /** 第三方登录 */
    public static final String URLLoginOauth2 = "login_oauth";
    /** 找回密码 */
    public static final String URLFind = "find_password";
    /** 修改昵称 */
    public static final String URLEditUser = "edit_user";
    /** 修改手机号码 */
    public static final String URLAlterPhone = "alter_phone";
    /** 我的信息 */
    public static final String URLMyShow = "my_show";
    /** 收货地址 列表/添加/修改 */
    public static final String URLAddress = "address";
    /** 收货地址 删除 */
    public static final String URLAddressDel = "address_del";
    /** 中奖 确认收货地址 */
    public static final String URLAddressConfirm = "address_confirm";
    /** 我的中奖记录 */
    public static final String URLMyLucky = "my_lucky";
    /** 中奖详情 */
    public static final String URLAwardLucky = "award_lucky";
    /** 我的幸运号码 */
    public static final String URLLogShow = "log_show";
    /** 参与记录 */
    public static final String URLIndianaLog = "buy_log";
    /** 充值 */
    public static final String URLRecharge = "recharge";
    /** 充值记录 */
    public static final String URLRechargeLog = "recharge_log";
    /** 积分兑换 */
    public static final String URLExchange = "exchange";
    /** 积分兑换记录 */
    public static final String URLCoinEx = "coin_exchange_log";
    /** 积分明细 */
    public static final String URLCoinLog = "coin_log";
    /** 邀请 */
    public static final String URLInvite = "invite";
    /** 邀请记录 */
    public static final String URLInviteLog = "invite_log";
    /** 邀请排行 */
    public static final String URLInviteRank = "invite_rank";
    /** 我的心愿 */
    public static final String URLMyWishList = "my_wish";
    /** 我的红包 */
    public static final String URLMyRed = "my_redbag";

    /* URLModuleShop */
    /** 商品分类 */
    public static final String URLType = "category";
    /** 分类商品列表 */
    public static final String URLShopLists = "goods_lists";
    /** 搜索 */
    public static final String URLSearch = "search";
    /** 热门搜索 */
    public static final String URLSearchHot = "search_hot";
    /** 参与记录 */
    public static final String URLShopParticipate = "participate";
    /** 最新揭晓 */
    public static final String URLShopReady = "ready";
    /** 往期揭晓 */
    public static final String URLShopPastPublish = "past_publish";
    /** 最火爆商品 */
    public static final String URLShopHot = "hot";
    /** 十元专区 */
    public static final String URLTen = "ten";
    /** 商品详情 */
    public static final String URLShopShow = "goods_show";
    /** 首页商品 */
    public static final String URLHomeShop = "home_goods";

    /* URLModuleCart */
    /** 购物车列表 */
    public static final String URLCart = "cart_lists";
    /** 加入购物车 */
    public static final String URLCartAdd = "cart_add";
    /** 购物车删除 */
    public static final String URLCartDel = "cart_del";
    /** 猜你喜欢 */
    public static final String URLCartFav = "cart_fav";

    /* URLModuleOrderPay */
    /** 提交订单 */
    public static final String URLOrder = "order_submit";

    /* URLModuleWish */
    public static final String URLWishList = "wish_lists";
    /**
     * These go after URLModuleWish, like URLWishList above them. For example, URLModuleWish +
     * URLWishShow ends in "wish/api/wish_show".
     */
    public static final String URLWishADD = "wish_add";
    public static final String URLWishShow = "wish_show";
    public static final String URLWishDonate = "wish_donate";
    public static final String URLWishLog = "wish_log";
    public static final String URLWishDel = "wish_del";
    public static final String URLWishPay = "wish_pay";

    /* URLModuleLive */
    public static final String URLLiveCity = "live_city";
    /**
     * These are appended to URLModuleLive, giving paths such as "live/api/live_pwd" after the
     * domain.
     */
    public static final String URLLiveLists = "live_lists";
    public static final String URLLivePwd = "live_pwd";
    public static final String URLLiveGoods = "live_goods";

    /* URLModuleSun */
    /** 全部晒单 */
    public static final String URLSunAll = "sun_all";
    /** 我的晒单 */
    public static final String URLSunMy = "sun_my";
    /** 某用户的晒单 */
    public static final String URLShareOneUser = "sun_user";
    /** 晒单点赞 */
    public static final String URLShareStart = "sun_like";
    /** 晒单提交 */
    public static final String URLShareInsert = "sun_insert";

    /* URLModuleCommon */
    /** 开屏 */
    public static final String URLStartUP = "startup";
    /** 最新中奖 */
    public static final String URLLucky = "lucky";
    /** 分享信息 */
    public static final String URLShare = "share";
    /** 签到 */
    public static final String URLSign = "sign";
    /** 他人中奖 */
    public static final String URLOtherLucky = "other_lucky";
    /** 他人参与 */
    public static final String URLOtherBuy = "other_buy";

    /* URLModuleRedBag */
    public static final String URLRedAllList = "red_lists";
    /**
     * These go after URLModuleRedBag. For example, URLModuleRedBag + URLRedBagQhbView ends in
     * "redbag/api/qhb_show".
     */
    public static final String URLRedBagConfig = "red_config";
    public static final String URLRedBagQhbView = "qhb_show";

    /* URLModuleAdHome */
    /** 首页轮播 */
    public static final String URLSlide = "slide";
    /** 广场广告 */
    public static final String URLYiWoAd = "square_ad";
    /** 邀请图片 */
    public static final String URLInviteImg = "invite_img";

    /* URLModuleMsg */
    public static final String URLMsgType = "msg_type";
    /**
     * Both message endpoints sit under URLModuleMsg. For example, URLModuleMsg + URLMsgList ends
     * in "message/api/msg_lists".
     */
    public static final String URLMsgList = "msg_lists";

    /* URLModuleAnno */
    public static final String URLAnnoList = "anno_lists";

    /* URLModuleTask */
    public static final String URLTaskList = "task_lists";
    /**
     * Task endpoints go after URLModuleTask. For example, URLModuleTask + URLTaskDetails ends in
     * "task/api/task_details".
     */
    public static final String URLTaskDetails = "task_details";
}
