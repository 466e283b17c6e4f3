package com.zallerel.douyibao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.server.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zallerel.douyibao.server.StandInServer.TOKEN;
import static com.zallerel.douyibao.server.StandInServer.fail;
import static com.zallerel.douyibao.server.StandInServer.m;
import static com.zallerel.douyibao.server.StandInServer.money;
import static com.zallerel.douyibao.server.StandInServer.ok;
import static com.zallerel.douyibao.server.StandInServer.pageOf;
import static com.zallerel.douyibao.server.StandInServer.str;

/**
 * Server stand-in, the cart (I.URLModuleCart) and the order (I.URLModuleOrderPay): the cart list
 * with its count, add, delete, "guess you like", and paying an order from the balance (WeChat and
 * Alipay orders are made, but only their payment apps could pay them).
 */
class CartApi {

    static void routes(StandInServer s) {
        s.route(I.URLModuleCart, I.URLCart, TOKEN, CartApi::cartLists);
        s.route(I.URLModuleCart, I.URLCartAdd, TOKEN, CartApi::cartAdd);
        s.route(I.URLModuleCart, I.URLCartDel, TOKEN, CartApi::cartDel);
        s.route(I.URLModuleCart, I.URLCartFav, TOKEN, CartApi::cartFav);
        s.route(I.URLModuleOrderPay, I.URLOrder, TOKEN, CartApi::order);
    }

    static List<Data.Cart> carts(Req r) {
        List<Data.Cart> list = new ArrayList<Data.Cart>();
        for (Data.Cart c : r.d.carts) {
            if (c.uid == r.user.uid) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * GET ?token&page: data.total is the count of the whole cart (the badge), data.carts one page.
     * A row whose period has sold out moves on to the selling period of its goods.
     */
    static Object cartLists(Req r) {
        List<Data.Cart> all = carts(r);
        if (all.isEmpty()) {
            return fail("购物车为空");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Cart c : pageOf(r, all)) {
            Data.Goods g = r.d.goods(c.gid);
            Data.Vol v = r.d.vol(c.vid);
            if (v.status != 1) {
                v = r.d.latest(c.gid);
                c.vid = v.vid;
            }
            int last = r.d.last(v);
            if (c.amount > last && last > 0) {
                c.amount = last;
            }
            rows.add(m("id", str(c.id), "gid", str(c.gid), "vid", str(v.vid), "fvid", v.fvid,
                    "amount", str(c.amount), "bought", r.d.times(v, r.user.uid) / g.bets,
                    "goods", m("goods_id", str(g.gid), "goods_name", g.name, "goods_volume", str(v.vid),
                            "goods_max", str(g.max), "goods_bets", str(g.bets), "last", str(last),
                            "goods_price", str(g.price), "goods_thumb", g.thumb)));
        }
        if (rows.isEmpty()) {
            return fail("没有更多了");
        }
        return ok("获取成功", m("total", all.size(), "carts", rows));
    }

    /* POST ?token, appkey, gid, vid, num */
    static Object cartAdd(Req r) {
        Data.Goods g = r.d.goods(r.i("gid", 0));
        Data.Vol v = r.d.vol(r.i("vid", 0));
        if (g == null || v == null || v.gid != g.gid) {
            return fail("没有该商品");
        }
        if (!g.status.equals("1")) {
            return fail("商品已下架");
        }
        if (v.status != 1) {
            return fail("本期已满员，请参与最新一期");
        }
        int num = r.i("num", 0);
        if (num <= 0 || num % g.bets != 0) {
            return fail("参与人次须为" + g.bets + "的整数倍");
        }
        for (Data.Cart c : carts(r)) {
            if (c.vid == v.vid) {
                c.amount = Math.min(c.amount + num, r.d.last(v));
                return ok("已加入购物车");
            }
        }
        Data.Cart c = new Data.Cart();
        c.id = r.d.nextId();
        c.uid = r.user.uid;
        c.gid = g.gid;
        c.vid = v.vid;
        c.amount = Math.min(num, r.d.last(v));
        r.d.carts.add(c);
        return ok("已加入购物车");
    }

    /* GET ?token&id */
    static Object cartDel(Req r) {
        for (Data.Cart c : carts(r)) {
            if (c.id == r.i("id", 0)) {
                r.d.carts.remove(c);
                return ok("删除成功");
            }
        }
        return fail("该商品不在购物车中");
    }

    /* GET ?token: selling goods that are not in the cart, most wanted first */
    static Object cartFav(Req r) {
        List<Data.Goods> list = GoodsApi.selling(r.d);
        GoodsApi.sortBy(r.d, list, "hot", "");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Data.Cart> mine = carts(r);
        for (Data.Goods g : list) {
            boolean inCart = false;
            for (Data.Cart c : mine) {
                inCart |= c.gid == g.gid;
            }
            if (!inCart && rows.size() < 6) {
                Data.Vol v = r.d.latest(g.gid);
                rows.add(m("gid", str(g.gid), "vid", str(v.vid), "name", g.name, "thumb", g.thumb,
                        "percent", String.format(java.util.Locale.US, "%.2f", GoodsApi.done(r.d, g))));
            }
        }
        if (rows.isEmpty()) {
            return fail("暂无推荐");
        }
        return ok("获取成功", rows);
    }

    /** A usable red packet of the user: unused, in its time, the order reaching its minimum. */
    private static Data.Red red(Req r, String id, int total) {
        for (Data.Red red : r.d.reds) {
            if (id.equals(str(red.id)) && red.uid == r.user.uid && red.status == 0
                    && red.time <= Data.now() && red.endtime > Data.now() && total >= red.min) {
                return red;
            }
        }
        return null;
    }

    /**
     * POST ?token, method (1 WeChat, 2 Alipay, 3 card, 9 balance), hbid (red packet or ""), yu
     * (the part from the balance), goods (JSON [{"vid","gid","num"}]).
     */
    static Object order(Req r) {
        List<Data.Vol> vols = new ArrayList<Data.Vol>();
        List<Integer> nums = new ArrayList<Integer>();
        int total = 0;
        JsonArray goods;
        try {
            goods = JsonParser.parseString(r.s("goods")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("请选择商品");
        }
        for (JsonElement e : goods) {
            JsonObject o = e.getAsJsonObject();
            Data.Vol v = r.d.vol(Integer.parseInt(o.get("vid").getAsString()));
            int num = Integer.parseInt(o.get("num").getAsString());
            if (v == null) {
                return fail("没有该商品");
            }
            Data.Goods g = r.d.goods(v.gid);
            if (!g.status.equals("1")) {
                return fail(g.name + " 已下架");
            }
            if (v.status != 1) {
                return fail(g.name + " 第" + v.fvid + "期已满员");
            }
            if (num <= 0 || num % g.bets != 0) {
                return fail(g.name + " 参与人次须为" + g.bets + "的整数倍");
            }
            if (num > r.d.last(v)) {
                return fail(g.name + " 剩余人次不足");
            }
            if (g.max > 0 && (r.d.times(v, r.user.uid) + num) / g.bets > g.max) {
                return fail(g.name + " 每人限购" + g.max + "次");
            }
            vols.add(v);
            nums.add(num);
            total += num;
        }
        if (vols.isEmpty()) {
            return fail("请选择商品");
        }
        Data.Red red = null;
        if (r.s("hbid").length() > 0) {
            red = red(r, r.s("hbid"), total);
            if (red == null) {
                return fail("红包不可用");
            }
        }
        int pay = Math.max(0, total - (red == null ? 0 : red.value));
        String method = r.s("method");
        if (method.equals("1") || method.equals("2")) {
            String sn = "D" + StandInServer.time(Data.now(), "yyyyMMddHHmmss") + r.d.nextId();
            return ok("订单已生成", UserApi.payData(r.d, method, sn, "逗一宝商品", money(pay)));
        }
        if (!method.equals("9")) {
            return fail(method.equals("3") ? "暂未开通" : "请选择支付方式");
        }
        if (r.user.amount < pay) {
            return fail("余额不足，请充值或选择其他支付方式");
        }
        r.user.amount -= pay;
        if (red != null) {
            red.status = 1;
            red.usetime = Data.now();
        }
        for (int i = 0; i < vols.size(); i++) {
            Data.Vol v = vols.get(i);
            r.d.buy(r.user, v, nums.get(i));
            for (Data.Cart c : carts(r)) {
                if (c.gid == v.gid) {
                    r.d.carts.remove(c);
                }
            }
        }
        r.user.coin_xf += pay;
        if (pay > 0) {
            r.d.addCoin(r.user, pay, "消费赠送积分");
        }
        rebate(r.d, r.user, pay);
        r.d.doTask(r.user, "buy");
        return ok("支付成功");
    }

    /** The inviters earn points per yuan spent (settings level_1 .. level_3). */
    private static void rebate(Data d, Data.User u, int pay) {
        String[] levels = {d.settings.level_1, d.settings.level_2, d.settings.level_3};
        Data.User child = u;
        for (String level : levels) {
            Data.User inviter = d.user(child.inviter);
            if (inviter == null || pay == 0) {
                return;
            }
            int coin = pay * Integer.parseInt(level);
            inviter.coin_tg += coin;
            d.addCoin(inviter, coin, "好友" + u.nickname + "消费提成");
            child = inviter;
        }
    }
}
