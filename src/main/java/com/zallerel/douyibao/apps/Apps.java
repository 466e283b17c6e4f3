package com.zallerel.douyibao.apps;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zallerel.douyibao.entity.VolInfo;

/**
 * State shared by the screens, and the SharedPreferences keys they use.
 */
public class Apps {

    /* SharedPreferences keys */
    /** 登录token */
    public static final String APP_TOKEN = "app_token";
    /** token的过期时间(秒) */
    public static final String APP_TOKEN_EXPIRES = "app_token_expires";
    /** 登录手机号 */
    public static final String APP_TEL = "app_tel";
    /** 公益金 */
    public static final String APP_MONEY_GY = "app_money_gy";
    /** 搜索历史, 以","分隔 */
    public static final String SEARCH_HOT = "search_hot";

    /** 列表当前页 */
    public static int Page = 1;
    /** VolleyListAdapter 的条目样式 */
    public static int volleyImgFlag = 0;
    /** 生产包(开屏接口的 production 为 "0") */
    public static boolean isPro = false;
    /** 1: WebURLWelcomeActivity 返回时只关闭自己 */
    public static int urlOpenType = 0;
    /** 购物车商品数 */
    public static int SHOPCARTNUM = 0;
    /** 1: 回到首页第一个tab */
    public static int FRAGMENTTAB = 0;
    /** 推送打开的页面: 1 中奖红包, 2 揭晓商品 */
    public static int luckyAward = 0;
    /** 支付结果页返回时: 0 关闭订单页, 1 同时关闭购物车页 */
    public static int backType = 0;
    /** 1: 购物车tab, 2: ShopCartActivity */
    public static int shopCartType = 0;
    /** 自定义金额来自: 1 充值, 2 心愿 */
    public static int rechargeOtherType = 0;
    /** 自定义的金额 */
    public static String goldCount = "";
    /** 免减商品项数 */
    public static int freeBuy = 0;
    /** 免减金额 */
    public static int freeMoney = 0;
    /** 极光推送 RegistrationID */
    public static String userJpushId = "";
    /** 我的页面顶部背景图 */
    public static String AppUserBG = "";
    /** 群红包id, 拼接在分享链接后 */
    public static String qhbId = "";
    /** 揭晓推送的商品 */
    public static VolInfo readyJpush;
    /** 中奖红包推送 */
    public static RedJpush redJpush;

    /** Universal Image Loader 的显示配置 */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * The red-packet push: the period and the title of the goods won.
     */
    public static class RedJpush {
        private String fvid;
        private String title;

        public String getFvid() {
            return fvid;
        }

        public String getTitle() {
            return title;
        }
    }
}
