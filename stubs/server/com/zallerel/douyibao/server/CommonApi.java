package com.zallerel.douyibao.server;

import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.server.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zallerel.douyibao.server.StandInServer.SIGNED;
import static com.zallerel.douyibao.server.StandInServer.TOKEN;
import static com.zallerel.douyibao.server.StandInServer.fail;
import static com.zallerel.douyibao.server.StandInServer.m;
import static com.zallerel.douyibao.server.StandInServer.ok;
import static com.zallerel.douyibao.server.StandInServer.paged;
import static com.zallerel.douyibao.server.StandInServer.str;
import static com.zallerel.douyibao.server.StandInServer.time;

/**
 * Server stand-in, the common parts: start-up config, recent winners, share texts, sign-in, other
 * users' records and wins (I.URLModuleCommon), ads (I.URLModuleAdHome), red packets and group red
 * packets (I.URLModuleRedBag, I.URLMyRed), messages (I.URLModuleMsg), announcements
 * (I.URLModuleAnno) and tasks (I.URLModuleTask).
 */
class CommonApi {

    static void routes(StandInServer s) {
        s.route(I.URLModuleCommon, I.URLStartUP, 0, CommonApi::startup);
        s.route(I.URLModuleCommon, I.URLLucky, SIGNED, CommonApi::lucky);
        s.route(I.URLModuleCommon, I.URLShare, SIGNED, CommonApi::share);
        s.route(I.URLModuleCommon, I.URLSign, TOKEN, CommonApi::sign);
        s.route(I.URLModuleCommon, I.URLOtherLucky, SIGNED, CommonApi::otherLucky);
        s.route(I.URLModuleCommon, I.URLOtherBuy, SIGNED, CommonApi::otherBuy);
        s.route(I.URLModuleAdHome, I.URLSlide, SIGNED, CommonApi::slide);
        s.route(I.URLModuleAdHome, I.URLYiWoAd, SIGNED, CommonApi::squareAd);
        s.route(I.URLModuleAdHome, I.URLInviteImg, SIGNED, CommonApi::inviteImg);
        s.route(I.URLModuleRedBag, I.URLRedBagConfig, SIGNED, CommonApi::redConfig);
        s.route(I.URLModuleRedBag, I.URLRedAllList, TOKEN, CommonApi::qhbLists);
        s.route(I.URLModuleRedBag, I.URLRedBagQhbView, TOKEN, CommonApi::qhbShow);
        s.route(I.URLModuleUser, I.URLMyRed, TOKEN, CommonApi::myRed);
        s.route(I.URLModuleMsg, I.URLMsgType, TOKEN, CommonApi::msgType);
        s.route(I.URLModuleMsg, I.URLMsgList, TOKEN, CommonApi::msgLists);
        s.route(I.URLModuleAnno, I.URLAnnoList, SIGNED, CommonApi::annoLists);
        s.route(I.URLModuleTask, I.URLTaskList, TOKEN, CommonApi::taskLists);
        s.route(I.URLModuleTask, I.URLTaskDetails, TOKEN, CommonApi::taskDetails);
    }

    /* GET, no parameters */
    static Object startup(Req r) {
        return ok("获取成功", r.d.startup);
    }

    /* GET ?appkey&signature: the latest winners */
    static Object lucky(Req r) {
        List<Data.Vol> list = new ArrayList<Data.Vol>();
        for (Data.Vol v : r.d.vols) {
            if (v.status == 3) {
                list.add(v);
            }
        }
        java.util.Collections.sort(list, new java.util.Comparator<Data.Vol>() {
            @Override
            public int compare(Data.Vol a, Data.Vol b) {
                return Long.compare(b.opentime, a.opentime);
            }
        });
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Vol v : list.subList(0, Math.min(10, list.size()))) {
            rows.add(m("time", time(v.opentime, "MM-dd HH:mm"), "name", r.d.user(v.winner).nickname,
                    "goods_name", r.d.goods(v.gid).name, "gid", str(v.gid), "vid", str(v.vid)));
        }
        if (rows.isEmpty()) {
            return fail("暂无中奖记录");
        }
        return ok("获取成功", rows);
    }

    /* GET ?appkey&signature */
    static Object share(Req r) {
        return ok("获取成功", r.d.shares);
    }

    /* GET ?token&month&day&submit: once a day */
    static Object sign(Req r) {
        if (r.d.signedToday(r.user.uid)) {
            return fail("今天已经签到过了，明天再来吧");
        }
        Data.Sign s = new Data.Sign();
        s.uid = r.user.uid;
        s.time = Data.now();
        r.d.signs.add(s);
        int before = r.user.coin;
        r.d.doTask(r.user, "sign");
        int got = r.user.coin - before;
        r.user.coin_qd += got;
        int days = 0;
        for (Data.Sign o : r.d.signs) {
            if (o.uid == r.user.uid) {
                days++;
            }
        }
        return ok("签到成功，获得" + got + "积分", m("coin", str(r.user.coin), "days", str(days)));
    }

    /* GET ?page&username&appkey&signature */
    static Object otherLucky(Req r) {
        Data.User u = r.d.userByName(r.s("username"));
        if (u == null) {
            return fail("用户不存在");
        }
        return paged(r, UserApi.winRows(r, u), "TA还没有中奖记录");
    }

    /* GET ?page&username&appkey&signature */
    static Object otherBuy(Req r) {
        Data.User u = r.d.userByName(r.s("username"));
        if (u == null) {
            return fail("用户不存在");
        }
        return paged(r, UserApi.buyRows(r, u, ""), "TA还没有参与记录");
    }

    /* GET ?appkey&signature; type 1, 2: a web page (link), 3: a goods (gid, vid) */
    static Object slide(Req r) {
        return ok("获取成功", r.d.slides);
    }

    /* GET ?appkey&signature */
    static Object squareAd(Req r) {
        return ok("获取成功", r.d.square_ads);
    }

    /* GET ?appkey&signature */
    static Object inviteImg(Req r) {
        return ok("获取成功", r.d.invite_ads);
    }

    /* GET ?appkey&signature */
    static Object redConfig(Req r) {
        return ok("获取成功", r.d.qhb_config);
    }

    /* GET ?token&page: the group red packets the user can share (status 1) or could (0) */
    static Object qhbLists(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = r.d.qhbs.size() - 1; i >= 0; i--) {
            Data.Qhb q = r.d.qhbs.get(i);
            if (q.uid == r.user.uid) {
                boolean on = q.status == 1 && q.expiretime > Data.now();
                rows.add(m("id", str(q.id), "name", q.name, "time", time(q.time, "yyyy-MM-dd"),
                        "expiretime", time(q.expiretime, "yyyy-MM-dd"), "status", on ? "1" : "0"));
            }
        }
        return paged(r, rows, "您还没有群红包");
    }

    /* GET ?token&qid: who took a share of a group red packet */
    static Object qhbShow(Req r) {
        Data.Qhb q = null;
        for (Data.Qhb o : r.d.qhbs) {
            if (o.id == r.i("qid", 0)) {
                q = o;
            }
        }
        if (q == null) {
            return fail("红包不存在");
        }
        String self = "0";
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        for (Data.QhbClaim c : r.d.qhb_claims) {
            if (c.qid == q.id) {
                Data.User u = r.d.user(c.uid);
                users.add(m("nickname", u.nickname, "avatar", u.avatar, "value", c.value,
                        "time", time(c.time, "yyyy-MM-dd HH:mm")));
                if (c.uid == r.user.uid) {
                    self = "1";
                }
            }
        }
        return ok("获取成功", m("self", self, "user", users));
    }

    /**
     * GET ?act=list&token&page&status: status 0 the usable red packets; 1 the used ("1") and
     * expired ("-1") ones.
     */
    static Object myRed(Req r) {
        boolean usable = !r.s("status").equals("1");
        long now = Data.now();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = r.d.reds.size() - 1; i >= 0; i--) {
            Data.Red red = r.d.reds.get(i);
            if (red.uid != r.user.uid) {
                continue;
            }
            String status = red.status == 1 ? "1" : red.endtime <= now ? "-1" : "0";
            if (usable == status.equals("0")) {
                rows.add(m("id", str(red.id), "title", red.title, "intro", red.intro, "value", str(red.value),
                        "status", status, "time", str(red.time), "endtime", str(red.endtime)));
            }
        }
        return paged(r, rows, usable ? "暂无可用红包" : "暂无已使用或过期的红包");
    }

    /* GET ?token */
    static Object msgType(Req r) {
        return ok("获取成功", r.d.msg_types);
    }

    /* GET ?token&page&alias: the user's messages and those to everyone */
    static Object msgLists(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Data.Message> list = new ArrayList<Data.Message>(r.d.messages);
        java.util.Collections.sort(list, new java.util.Comparator<Data.Message>() {
            @Override
            public int compare(Data.Message a, Data.Message b) {
                return Long.compare(b.addtime, a.addtime);
            }
        });
        for (Data.Message msg : list) {
            if ((msg.uid == 0 || msg.uid == r.user.uid) && msg.alias.equals(r.s("alias"))) {
                rows.add(m("title", msg.title, "desc", msg.desc, "addtime", str(msg.addtime)));
            }
        }
        return paged(r, rows, "暂无消息");
    }

    /* GET ?page&appkey&signature */
    static Object annoLists(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = r.d.annos.size() - 1; i >= 0; i--) {
            Data.Anno a = r.d.annos.get(i);
            rows.add(m("aid", str(a.aid), "title", a.title, "desc", a.desc, "addtime", str(a.addtime),
                    "thumb", a.thumb));
        }
        return paged(r, rows, "暂无公告");
    }

    /* GET ?token: daily ("common") and new-user ("new") tasks, with how often each was done */
    static Object taskLists(Req r) {
        List<Map<String, Object>> common = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> newX = new ArrayList<Map<String, Object>>();
        for (Data.Task t : r.d.tasks) {
            Map<String, Object> row = m("icon", t.icon, "name", t.name, "point", str(t.point),
                    "coin", str(t.coin), "count", str(r.d.taskCount(r.user.uid, t)), "max", str(t.max));
            (t.type.equals("new") ? newX : common).add(row);
        }
        return ok("获取成功", m("common", common, "new", newX));
    }

    /* GET ?token&page: the rewards the user got */
    static Object taskDetails(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = r.d.task_logs.size() - 1; i >= 0; i--) {
            Data.TaskLog l = r.d.task_logs.get(i);
            if (l.uid == r.user.uid) {
                rows.add(m("time", str(l.time), "name", l.name, "point", str(l.point), "coin", str(l.coin)));
            }
        }
        return paged(r, rows, "暂无奖励记录");
    }
}
