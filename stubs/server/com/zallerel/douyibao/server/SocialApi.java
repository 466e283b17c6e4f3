package com.zallerel.douyibao.server;

import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.server.StandInServer.Req;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.zallerel.douyibao.server.StandInServer.SIGNED;
import static com.zallerel.douyibao.server.StandInServer.TOKEN;
import static com.zallerel.douyibao.server.StandInServer.TOKEN_EXPIRED;
import static com.zallerel.douyibao.server.StandInServer.fail;
import static com.zallerel.douyibao.server.StandInServer.m;
import static com.zallerel.douyibao.server.StandInServer.maskMobile;
import static com.zallerel.douyibao.server.StandInServer.ok;
import static com.zallerel.douyibao.server.StandInServer.paged;
import static com.zallerel.douyibao.server.StandInServer.str;

/**
 * Server stand-in, the social parts: winners' shared photos ("sun", I.URLModuleSun), wishes that
 * others help to pay for (I.URLModuleWish, I.URLMyWishList) and live shows with their goods
 * (I.URLModuleLive).
 */
class SocialApi {

    static void routes(StandInServer s) {
        s.route(I.URLModuleSun, I.URLSunAll, SIGNED, SocialApi::sunAll);
        s.route(I.URLModuleSun, I.URLSunMy, TOKEN, SocialApi::sunMy);
        s.route(I.URLModuleSun, I.URLShareOneUser, SIGNED, SocialApi::sunUser);
        s.route(I.URLModuleSun, I.URLShareStart, TOKEN, SocialApi::sunStart);
        s.route(I.URLModuleSun, I.URLShareInsert, TOKEN, SocialApi::sunInsert);
        s.route(I.URLModuleWish, I.URLWishList, SIGNED, SocialApi::wishLists);
        s.route(I.URLModuleWish, I.URLWishADD, TOKEN, SocialApi::wishAdd);
        s.route(I.URLModuleWish, I.URLWishShow, SIGNED, SocialApi::wishShow);
        s.route(I.URLModuleWish, I.URLWishDonate, SIGNED, SocialApi::wishDonate);
        s.route(I.URLModuleWish, I.URLWishLog, SIGNED, SocialApi::wishLog);
        s.route(I.URLModuleWish, I.URLWishDel, SIGNED | TOKEN, SocialApi::wishDel);
        s.route(I.URLModuleWish, I.URLWishPay, SIGNED, SocialApi::wishPay);
        s.route(I.URLModuleUser, I.URLMyWishList, TOKEN, SocialApi::myWish);
        s.route(I.URLModuleLive, I.URLLiveCity, SIGNED, SocialApi::liveCity);
        s.route(I.URLModuleLive, I.URLLiveLists, SIGNED, SocialApi::liveLists);
        s.route(I.URLModuleLive, I.URLLivePwd, TOKEN, SocialApi::livePwd);
        s.route(I.URLModuleLive, I.URLLiveGoods, SIGNED | TOKEN, SocialApi::liveGoods);
    }

    /* ---- sun ---- */

    /** Shares, newest first, of one user (uid) or of all (0), as AllSunList / SunOther read them. */
    static List<Map<String, Object>> sunRows(Data d, int uid) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = d.suns.size() - 1; i >= 0; i--) {
            Data.Sun s = d.suns.get(i);
            if (uid == 0 || s.uid == uid) {
                Data.User u = d.user(s.uid);
                Data.Vol v = d.vol(s.vid);
                rows.add(m("id", str(s.id), "uid", str(s.uid), "username", u.username, "nickname", u.nickname, "avatar", u.avatar,
                        "time", str(s.time), "goods_title", d.goods(v.gid).name, "title", s.title,
                        "fvid", v.fvid, "content", s.content, "photos", s.photos));
            }
        }
        return rows;
    }

    /* GET ?page&appkey&signature */
    static Object sunAll(Req r) {
        return paged(r, sunRows(r.d, 0), "暂无晒单");
    }

    /* GET ?page&token */
    static Object sunMy(Req r) {
        return paged(r, sunRows(r.d, r.user.uid), "您还没有晒单");
    }

    /* GET ?page&username&appkey&signature */
    static Object sunUser(Req r) {
        Data.User u = r.d.userByName(r.s("username"));
        if (u == null) {
            return fail("用户不存在");
        }
        return paged(r, sunRows(r.d, u.uid), "TA还没有晒单");
    }

    /** A win of the user that can still be shared, or the reason why not. */
    private static Object sunnable(Req r) {
        Data.Vol v = r.d.vol(r.i("id", 0));
        if (v == null || v.status != 3 || v.winner != r.user.uid) {
            return "该中奖记录不能晒单";
        }
        if (r.d.sunOf(v) != null) {
            return "您已经晒过单了";
        }
        return v;
    }

    /* POST ?token, id (the win), gid, vid, appkey: may this win be shared? */
    static Object sunStart(Req r) {
        Object v = sunnable(r);
        return v instanceof String ? fail((String) v) : ok("可以晒单");
    }

    /* POST ?token, appkey, id (the win), title, content, photos (comma-separated) */
    static Object sunInsert(Req r) {
        Object o = sunnable(r);
        if (o instanceof String) {
            return fail((String) o);
        }
        if (r.s("title").trim().length() == 0 || r.s("content").trim().length() == 0) {
            return fail("请填写晒单标题和内容");
        }
        Data.Sun s = new Data.Sun();
        s.id = r.d.nextId();
        s.uid = r.user.uid;
        s.vid = ((Data.Vol) o).vid;
        s.title = r.s("title").trim();
        s.content = r.s("content").trim();
        s.photos = new ArrayList<String>();
        if (r.s("photos").length() > 0) {
            s.photos.addAll(Arrays.asList(r.s("photos").split(",")));
        }
        s.time = Data.now();
        r.d.suns.add(s);
        r.d.addCoin(r.user, 100, "晒单奖励");
        return ok("晒单成功，获得100积分");
    }

    /* ---- wishes ---- */

    /** Wishes past their end become expired. */
    private static void expire(Data d) {
        for (Data.Wish w : d.wishes) {
            if (w.status == 1 && w.endtime <= Data.now()) {
                w.status = 3;
            }
        }
    }

    static int last(Data d, Data.Wish w) {
        return Math.max(0, d.goods(w.gid).price - d.donated(w));
    }

    /* GET ?page&appkey&signature: the wishes collecting money */
    static Object wishLists(Req r) {
        expire(r.d);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = r.d.wishes.size() - 1; i >= 0; i--) {
            Data.Wish w = r.d.wishes.get(i);
            if (w.status == 1) {
                Data.Goods g = r.d.goods(w.gid);
                Data.User u = r.d.user(w.uid);
                rows.add(m("id", str(w.id), "name", g.name, "message", w.message, "nickname", u.nickname,
                        "last", str(last(r.d, w)), "price", str(g.price), "endtime", str(w.endtime),
                        "avatar", u.avatar, "thumb", g.thumb));
            }
        }
        return paged(r, rows, "暂无心愿，快来许个愿吧");
    }

    /* POST ?token, gid, message, endtime ("yyyy-MM-dd HH:mm:ss", "" for a week) */
    static Object wishAdd(Req r) {
        Data.Goods g = r.d.goods(r.i("gid", 0));
        if (g == null || !g.status.equals("1")) {
            return fail("请选择商品");
        }
        long end = Data.now() + 7 * 86400L;
        if (r.s("endtime").length() > 0) {
            try {
                end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.s("endtime")).getTime() / 1000;
            } catch (ParseException e) {
                return fail("有效期格式错误");
            }
        }
        if (end <= Data.now()) {
            return fail("有效期已过");
        }
        Data.Wish w = new Data.Wish();
        w.id = r.d.nextId();
        w.uid = r.user.uid;
        w.gid = g.gid;
        w.message = r.s("message").trim();
        w.status = 1;
        w.addtime = Data.now();
        w.endtime = end;
        r.d.wishes.add(w);
        return ok("许愿成功");
    }

    private static String donorAvatar(Data d, Data.Donation o) {
        Data.User u = d.user(o.uid);
        return u == null ? "@/img/avatar0.png" : u.avatar;
    }

    private static String donorName(Data d, Data.Donation o) {
        Data.User u = d.user(o.uid);
        return u == null ? o.name : u.nickname;
    }

    /* GET ?id&appkey&signature */
    static Object wishShow(Req r) {
        expire(r.d);
        Data.Wish w = r.d.wish(r.i("id", 0));
        if (w == null) {
            return fail("心愿不存在");
        }
        Data.Goods g = r.d.goods(w.gid);
        Data.User u = r.d.user(w.uid);
        List<String> avatars = new ArrayList<String>();
        List<Map<String, Object>> reply = new ArrayList<Map<String, Object>>();
        for (int i = r.d.donations.size() - 1; i >= 0; i--) {
            Data.Donation o = r.d.donations.get(i);
            if (o.wish == w.id && o.paid == 1) {
                avatars.add(donorAvatar(r.d, o));
                reply.add(m("name", donorName(r.d, o), "paytime", str(o.paytime), "avatar", donorAvatar(r.d, o)));
            }
        }
        return ok("获取成功", m("thumb", g.thumb, "name", g.name, "price", str(g.price), "last", last(r.d, w),
                "avatar", u.avatar, "nickname", u.nickname, "message", w.message, "addtime", str(w.addtime),
                "status", str(w.status), "avatars", avatars, "reply", reply));
    }

    /**
     * POST wish_id, money, mobile, name, token, message, appkey, signature: a donation order to
     * pay with wish_pay. A guest (token "") gives a name and a mobile.
     */
    static Object wishDonate(Req r) {
        expire(r.d);
        Data.Wish w = r.d.wish(r.i("wish_id", 0));
        if (w == null) {
            return fail("心愿不存在");
        }
        if (w.status != 1) {
            return fail("该心愿已结束");
        }
        if (r.s("token").length() > 0 && r.user == null) {
            return fail(TOKEN_EXPIRED);
        }
        if (r.user == null && (r.s("name").trim().length() == 0 || !UserApi.validMobile(r.s("mobile")))) {
            return fail("请填写姓名和正确的手机号码");
        }
        int money = r.i("money", 0);
        if (money <= 0) {
            return fail("请选择帮助金额");
        }
        if (money > last(r.d, w)) {
            return fail("帮助金额不能超过心愿还差的" + last(r.d, w) + "元");
        }
        Data.Donation o = new Data.Donation();
        o.id = r.d.nextId();
        o.sn = "W" + StandInServer.time(Data.now(), "yyyyMMddHHmmss") + o.id;
        o.wish = w.id;
        o.uid = r.user == null ? 0 : r.user.uid;
        o.name = r.user == null ? r.s("name").trim() : "";
        o.mobile = r.user == null ? r.s("mobile") : r.user.mobile;
        o.message = r.s("message");
        o.money = money;
        o.addtime = Data.now();
        r.d.donations.add(o);
        return ok("订单已生成，请支付", m("order_sn", o.sn, "avatar", r.d.user(w.uid).avatar));
    }

    /* GET ?page&id&appkey&signature: the paid donations */
    static Object wishLog(Req r) {
        Data.Wish w = r.d.wish(r.i("id", 0));
        if (w == null) {
            return fail("心愿不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = r.d.donations.size() - 1; i >= 0; i--) {
            Data.Donation o = r.d.donations.get(i);
            if (o.wish == w.id && o.paid == 1) {
                rows.add(m("mobile", maskMobile(o.mobile), "avatar", donorAvatar(r.d, o),
                        "money", str(o.money), "paytime", str(o.paytime)));
            }
        }
        List<Map<String, Object>> page = StandInServer.pageOf(r, rows);
        if (page.isEmpty()) {
            return fail(r.page() == 1 ? "还没有人帮TA，快来第一个帮TA吧" : "没有更多了");
        }
        return ok("获取成功", m("lists", page));
    }

    /* ?id&appkey&signature&token: the wisher cancels a wish */
    static Object wishDel(Req r) {
        Data.Wish w = r.d.wish(r.i("id", 0));
        if (w == null || w.uid != r.user.uid) {
            return fail("心愿不存在");
        }
        w.status = 0;
        return ok("心愿已取消");
    }

    /* POST sn, method (1 WeChat, 2 Alipay), appkey, signature */
    static Object wishPay(Req r) {
        Data.Donation o = null;
        for (Data.Donation d : r.d.donations) {
            if (d.sn.equals(r.s("sn"))) {
                o = d;
            }
        }
        if (o == null) {
            return fail("订单不存在");
        }
        if (o.paid == 1) {
            return fail("订单已支付");
        }
        String method = r.s("method");
        if (!method.equals("1") && !method.equals("2")) {
            return fail("暂不支持该支付方式");
        }
        return ok("请在支付页面完成支付", UserApi.payData(r.d, method, o.sn, "心愿帮助", o.money + ".00"));
    }

    /* GET ?token&page */
    static Object myWish(Req r) {
        expire(r.d);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = r.d.wishes.size() - 1; i >= 0; i--) {
            Data.Wish w = r.d.wishes.get(i);
            if (w.uid == r.user.uid) {
                Data.Goods g = r.d.goods(w.gid);
                rows.add(m("name", g.name, "thumb", g.thumb, "price", str(g.price), "last", str(last(r.d, w)),
                        "status", str(w.status), "addtime", str(w.addtime), "endtime", str(w.endtime)));
            }
        }
        return paged(r, rows, "您还没有许过愿");
    }

    /* ---- live shows ---- */

    /* GET ?appkey&signature */
    static Object liveCity(Req r) {
        return ok("获取成功", r.d.cities);
    }

    /* POST city, page, appkey, signature */
    static Object liveLists(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Live l : r.d.lives) {
            if (l.city.equals(r.s("city"))) {
                rows.add(m("live_id", str(l.live_id), "live_banner", l.live_banner, "live_name", l.live_name,
                        "live_status", l.live_status, "mchid", l.mchid, "city", l.city));
            }
        }
        return paged(r, rows, "该城市暂无活动");
    }

    private static Data.Live live(Req r) {
        for (Data.Live l : r.d.lives) {
            if (str(l.live_id).equals(r.s("liveid"))) {
                return l;
            }
        }
        return null;
    }

    /* POST ?token, liveid, pwd */
    static Object livePwd(Req r) {
        Data.Live l = live(r);
        if (l == null) {
            return fail("活动不存在");
        }
        if (!l.pwd.equals(r.s("pwd"))) {
            return fail("密码错误");
        }
        return ok("验证成功");
    }

    /* GET ?liveid&page&token&appkey&signature: the goods of a live show */
    static Object liveGoods(Req r) {
        Data.Live l = live(r);
        if (l == null) {
            return fail("活动不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Goods g : GoodsApi.selling(r.d)) {
            if (g.live == l.live_id) {
                Data.Vol v = r.d.latest(g.gid);
                rows.add(m("goods_id", str(g.gid), "mchid", l.mchid, "goods_thumb", g.thumb, "goods_name", g.name,
                        "goods_price", str(g.price), "goods_view", str(g.hot), "special", g.special,
                        "goods_volume", str(v.vid), "goods_bets", str(g.bets), "goods_status", g.status,
                        "vol", m("id", str(v.vid), "last", str(r.d.last(v)), "status", str(v.status))));
            }
        }
        return paged(r, rows, "该活动暂无商品");
    }
}
