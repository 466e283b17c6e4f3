package com.zallerel.douyibao.server;

import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.server.StandInServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.zallerel.douyibao.server.StandInServer.SIGNED;
import static com.zallerel.douyibao.server.StandInServer.fail;
import static com.zallerel.douyibao.server.StandInServer.m;
import static com.zallerel.douyibao.server.StandInServer.ok;
import static com.zallerel.douyibao.server.StandInServer.paged;
import static com.zallerel.douyibao.server.StandInServer.str;

/**
 * Server stand-in, the shop part (I.URLModuleShop): home goods, categories and their lists, the
 * ten-yuan zone, search, a goods' period detail, its participation records, past draws and the
 * newest-announced list.
 */
class GoodsApi {

    static void routes(StandInServer s) {
        s.route(I.URLModuleShop, I.URLHomeShop, SIGNED, GoodsApi::homeGoods);
        s.route(I.URLModuleShop, I.URLType, SIGNED, GoodsApi::category);
        s.route(I.URLModuleShop, I.URLShopLists, SIGNED, GoodsApi::goodsLists);
        s.route(I.URLModuleShop, I.URLTen, SIGNED, GoodsApi::ten);
        s.route(I.URLModuleShop, I.URLSearch, SIGNED, GoodsApi::search);
        s.route(I.URLModuleShop, I.URLSearchHot, SIGNED, GoodsApi::searchHot);
        s.route(I.URLModuleShop, I.URLShopHot, SIGNED, GoodsApi::hot);
        s.route(I.URLModuleShop, I.URLShopParticipate, SIGNED, GoodsApi::participate);
        s.route(I.URLModuleShop, I.URLShopReady, SIGNED, GoodsApi::ready);
        s.route(I.URLModuleShop, I.URLShopPastPublish, SIGNED, GoodsApi::pastPublish);
        s.route(I.URLModuleShop, I.URLShopShow, SIGNED, GoodsApi::show);
    }

    /** Goods on sale (not taken down), each with its selling period. */
    static List<Data.Goods> selling(Data d) {
        List<Data.Goods> list = new ArrayList<Data.Goods>();
        for (Data.Goods g : d.goods) {
            if (g.status.equals("1") && d.latest(g.gid).status == 1) {
                list.add(g);
            }
        }
        return list;
    }

    /** One goods of a list, with the keys that the list entities read (GoodsHome, GoodsList, GoodsTen, GoodsSearch, ...). */
    static Map<String, Object> row(Data d, Data.Goods g) {
        Data.Vol v = d.latest(g.gid);
        return m("goods_id", str(g.gid), "gid", str(g.gid), "goods_volume", str(v.vid), "fvid", v.fvid,
                "goods_bets", str(g.bets), "goods_name", g.name, "goods_price", str(g.price),
                "last", str(d.last(v)), "goods_thumb", g.thumb, "status", "1");
    }

    static List<Map<String, Object>> rows(Data d, List<Data.Goods> list) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Goods g : list) {
            rows.add(row(d, g));
        }
        return rows;
    }

    static void sortBy(final Data d, List<Data.Goods> list, final String type, final String order) {
        Collections.sort(list, new Comparator<Data.Goods>() {
            @Override
            public int compare(Data.Goods a, Data.Goods b) {
                if (type.equals("new")) {
                    return Long.compare(d.latest(b.gid).starttime, d.latest(a.gid).starttime);
                } else if (type.equals("progress")) {
                    return Double.compare(done(d, b), done(d, a));
                } else if (type.equals("person")) {
                    return order.equals("asc") ? a.price - b.price : b.price - a.price;
                }
                return b.hot - a.hot;
            }
        });
    }

    /** The sold part of the selling period, 0..1. */
    static double done(Data d, Data.Goods g) {
        return (double) d.sold(d.latest(g.gid)) / g.price;
    }

    /* GET ?type(hot|new|progress|person)&listorder(asc|desc)&page&appkey&signature */
    static Object homeGoods(Req r) {
        List<Data.Goods> list = selling(r.d);
        sortBy(r.d, list, r.s("type"), r.s("listorder"));
        return paged(r, rows(r.d, list), "暂无商品");
    }

    /* GET ?[pid&]appkey&signature */
    static Object category(Req r) {
        if (r.s("pid").length() > 0 && !r.s("pid").equals("0")) {
            return fail("暂无分类");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Category c : r.d.categories) {
            rows.add(m("id", str(c.id), "name", c.name, "icon", c.icon));
        }
        return ok("获取成功", rows);
    }

    /* GET ?by(type)&byid&page&key&order&appkey&signature */
    static Object goodsLists(Req r) {
        List<Data.Goods> list = new ArrayList<Data.Goods>();
        for (Data.Goods g : selling(r.d)) {
            if (r.s("by").equals("type") && g.cate != r.i("byid", -1)) {
                continue;
            }
            if (!g.name.toLowerCase().contains(r.s("key").toLowerCase())) {
                continue;
            }
            list.add(g);
        }
        sortBy(r.d, list, r.s("order"), "desc");
        return paged(r, rows(r.d, list), "该分类暂无商品");
    }

    /* GET ?appkey&signature&page */
    static Object ten(Req r) {
        List<Data.Goods> list = new ArrayList<Data.Goods>();
        for (Data.Goods g : selling(r.d)) {
            if (g.bets == 10) {
                list.add(g);
            }
        }
        sortBy(r.d, list, "hot", "");
        return paged(r, rows(r.d, list), "十元专区暂无商品");
    }

    /* GET ?keyword&page&appkey&signature */
    static Object search(Req r) {
        String kw = r.s("keyword").trim().toLowerCase();
        if (kw.length() == 0) {
            return fail("请输入搜索内容");
        }
        List<Data.Goods> list = new ArrayList<Data.Goods>();
        for (Data.Goods g : selling(r.d)) {
            if (g.name.toLowerCase().contains(kw)) {
                list.add(g);
            }
        }
        sortBy(r.d, list, "hot", "");
        return paged(r, rows(r.d, list), "没有找到相关商品");
    }

    /* GET ?appkey&signature */
    static Object searchHot(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String w : r.d.hot_words) {
            rows.add(m("keyword", w));
        }
        return ok("获取成功", rows);
    }

    /* GET ?appkey&signature */
    static Object hot(Req r) {
        List<Data.Goods> list = selling(r.d);
        sortBy(r.d, list, "hot", "");
        return ok("获取成功", rows(r.d, list.subList(0, Math.min(6, list.size()))));
    }

    /* GET ?gid&vid&page&appkey&signature: who bought into a period, newest first */
    static Object participate(Req r) {
        Data.Vol v = r.d.vol(r.i("vid", 0));
        if (v == null || v.gid != r.i("gid", 0)) {
            return fail("没有该商品");
        }
        List<Data.Log> logs = r.d.logs(v);
        Collections.reverse(logs);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Log l : logs) {
            Data.User u = r.d.user(l.uid);
            rows.add(m("id", str(l.id), "uid", str(u.uid), "username", u.username, "nickname", u.nickname,
                    "avatar", u.avatar, "num", str(l.num), "ip", l.ip, "paytime", str(l.paytime),
                    "gid", str(l.gid), "vid", str(l.vid)));
        }
        return paged(r, rows, "暂无参与记录，快来参与吧");
    }

    /**
     * GET ?page&appkey&signature: sold-out periods, those counting down first (status 0 with
     * lasttime in seconds), then the announced ones (status 1), newest first.
     */
    static Object ready(Req r) {
        final Data d = r.d;
        List<Data.Vol> list = new ArrayList<Data.Vol>();
        for (Data.Vol v : d.vols) {
            if (v.status != 1) {
                list.add(v);
            }
        }
        Collections.sort(list, new Comparator<Data.Vol>() {
            @Override
            public int compare(Data.Vol a, Data.Vol b) {
                if (a.status != b.status) {
                    return a.status - b.status;
                }
                return a.status == 2 ? Long.compare(a.opentime, b.opentime) : Long.compare(b.opentime, a.opentime);
            }
        });
        long now = Data.now();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Vol v : list) {
            Data.Goods g = d.goods(v.gid);
            Data.User w = v.status == 3 ? d.user(v.winner) : null;
            rows.add(m("gid", str(v.gid), "vid", str(v.vid), "fvid", v.fvid, "status", v.status == 2 ? 0 : 1,
                    "lasttime", v.status == 2 ? (int) Math.max(1, v.opentime - now) : 0,
                    "number", v.number, "times", w == null ? "" : str(d.times(v, w.uid)),
                    "opentime", str(v.opentime), "user", m("name", w == null ? "" : w.nickname),
                    "goods", m("goods_name", g.name, "goods_thumb", g.thumb, "goods_bets", str(g.bets))));
        }
        return paged(r, rows, "暂无揭晓商品");
    }

    /* GET ?gid&page&appkey&signature: the announced periods of a goods */
    static Object pastPublish(Req r) {
        List<Data.Vol> list = r.d.vols(r.i("gid", 0));
        Collections.reverse(list);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Vol v : list) {
            if (v.status == 3) {
                Data.User w = r.d.user(v.winner);
                rows.add(m("id", str(v.vid), "fvid", v.fvid, "uid", str(w.uid), "nickname", w.nickname,
                        "avatar", w.avatar, "region", w.region, "ip", w.ip, "number", v.number,
                        "times", str(r.d.times(v, w.uid)), "opentime", str(v.opentime)));
            }
        }
        return paged(r, rows, "暂无往期揭晓");
    }

    /**
     * GET ?gid&vid&token&appkey&signature: a period of a goods. vol_info.status 1 selling, 2
     * counting down (lasttime > 0), 3 announced (winner filled in); latest is the selling period.
     * The token is optional: with it, times/codes/bought are the user's.
     */
    static Object show(Req r) {
        Data.Goods g = r.d.goods(r.i("gid", 0));
        Data.Vol v = r.d.vol(r.i("vid", 0));
        if (g == null || v == null || v.gid != g.gid) {
            return fail("没有该商品");
        }
        Data.Vol latest = r.d.latest(g.gid);
        int uid = r.user == null ? 0 : r.user.uid;
        int times = r.d.times(v, uid);
        List<Object> album = new ArrayList<Object>();
        for (String a : g.album) {
            album.add(m("fileurl", a));
        }
        Data.User w = v.status == 3 ? r.d.user(v.winner) : null;
        return ok("获取成功", m("goods_name", g.name, "goods_desc", g.desc, "goods_thumb", g.thumb,
                "goods_album", album, "goods_status", g.status, "goods_bets", str(g.bets),
                "goods_max", str(g.max), "times", str(times), "codes", r.d.codes(v, uid),
                "bought", times / g.bets,
                "latest", m("id", str(latest.vid), "fvid", latest.fvid),
                "vol_info", m("vid", v.vid, "fvid", v.fvid, "status", v.status, "goods_price", str(g.price),
                        "last", r.d.last(v),
                        "lasttime", v.status == 2 ? (int) Math.max(1, v.opentime - Data.now()) : 0,
                        "starttime", str(v.starttime), "number", v.number,
                        "opentime", v.status == 3 ? v.opentime : 0,
                        "nickname", w == null ? "" : w.nickname,
                        "times", w == null ? 0 : r.d.times(v, w.uid),
                        "uid", w == null ? "" : str(w.uid), "username", w == null ? "" : w.username,
                        "ip", w == null ? "" : w.ip, "region", w == null ? "" : w.region,
                        "avatar", w == null ? "" : w.avatar)));
    }
}
