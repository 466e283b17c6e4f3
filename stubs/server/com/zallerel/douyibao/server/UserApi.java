/*
 * Serves the account calls of the app's server from the shared in-memory Data, which each handler
 * reaches through Req.d while StandInServer holds the lock on that data. routes() binds each
 * endpoint of I.URLModuleUser to its handler with SIGNED and TOKEN flags. Handlers on TOKEN routes
 * read r.user without a null check, because StandInServer.call answers the token-expired failure
 * before a handler runs when the token matches no user. Codes are sent by code() and used up by
 * checkCode in register, find and alterPhone.
 */
package com.zallerel.douyibao.server;

import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.server.StandInServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.zallerel.douyibao.server.StandInServer.SIGNED;
import static com.zallerel.douyibao.server.StandInServer.TOKEN;
import static com.zallerel.douyibao.server.StandInServer.fail;
import static com.zallerel.douyibao.server.StandInServer.m;
import static com.zallerel.douyibao.server.StandInServer.money;
import static com.zallerel.douyibao.server.StandInServer.ok;
import static com.zallerel.douyibao.server.StandInServer.paged;
import static com.zallerel.douyibao.server.StandInServer.str;
import static com.zallerel.douyibao.server.StandInServer.time;

/**
 * Server stand-in, the account part (I.URLModuleUser): verification codes, register, login,
 * third-party login, token refresh, password reset, profile, addresses, wins and prizes, the
 * user's participation records, recharge, points and invitations.
 */
class UserApi {

    static void routes(StandInServer s) {
        s.route(I.URLModuleUser, I.URLCode, SIGNED, UserApi::code);
        s.route(I.URLModuleUser, I.URLRegister, SIGNED, UserApi::register);
        s.route(I.URLModuleUser, I.URLLogin, SIGNED, UserApi::login);
        s.route(I.URLModuleUser, I.URLLoginOauth2, SIGNED, UserApi::oauth);
        s.route(I.URLModuleUser, I.URLToken, SIGNED | TOKEN, UserApi::token);
        s.route(I.URLModuleUser, I.URLFind, SIGNED, UserApi::find);
        s.route(I.URLModuleUser, I.URLMyShow, TOKEN, UserApi::myShow);
        s.route(I.URLModuleUser, I.URLEditUser, TOKEN, UserApi::editUser);
        s.route(I.URLModuleUser, I.URLAlterPhone, TOKEN, UserApi::alterPhone);
        s.route(I.URLModuleUser, I.URLAddress, TOKEN, UserApi::address);
        s.route(I.URLModuleUser, I.URLAddressDel, TOKEN, UserApi::addressDel);
        s.route(I.URLModuleUser, I.URLAddressConfirm, TOKEN, UserApi::addressConfirm);
        s.route(I.URLModuleUser, I.URLMyLucky, TOKEN, UserApi::myLucky);
        s.route(I.URLModuleUser, I.URLAwardLucky, TOKEN, UserApi::awardLucky);
        s.route(I.URLModuleUser, I.URLLogShow, TOKEN, UserApi::logShow);
        s.route(I.URLModuleUser, I.URLIndianaLog, TOKEN, UserApi::buyLog);
        s.route(I.URLModuleUser, I.URLRecharge, TOKEN, UserApi::recharge);
        s.route(I.URLModuleUser, I.URLRechargeLog, TOKEN, UserApi::rechargeLog);
        s.route(I.URLModuleUser, I.URLExchange, TOKEN, UserApi::exchange);
        s.route(I.URLModuleUser, I.URLCoinEx, TOKEN, UserApi::exchangeLog);
        s.route(I.URLModuleUser, I.URLCoinLog, TOKEN, UserApi::coinLog);
        s.route(I.URLModuleUser, I.URLInvite, TOKEN, UserApi::invite);
        s.route(I.URLModuleUser, I.URLInviteLog, TOKEN, UserApi::inviteLog);
        s.route(I.URLModuleUser, I.URLInviteRank, TOKEN, UserApi::inviteRank);
    }

    static boolean validMobile(String m) {
        return m.matches("1[3-9][0-9]{9}");
    }

    /** Checks (and uses up) the last code sent to the mobile; null when it matches. */
    private static String checkCode(Req r, String mobile, String code) {
        String sent = r.d.codes.get(mobile);
        if (code.length() == 0) {
            return "请输入验证码";
        }
        if (sent == null || !sent.equals(code)) {
            return "验证码错误";
        }
        r.d.codes.remove(mobile);
        return null;
    }

    private static Map<String, Object> loggedIn(Req r, Data.User u, String msg) {
        String token = r.d.issueToken(u);
        return ok(msg, m("token", token, "token_time", str(r.d.tokenTimes.get(token)),
                "money_gy", str(u.money_gy), "uid", str(u.uid), "nickname", u.nickname));
    }

    /* GET ?mobile&appkey&signature */
    static Object code(Req r) {
        String mobile = r.s("mobile");
        if (!validMobile(mobile)) {
            return fail("请输入正确的手机号码");
        }
        // The code is six random digits, 100000 to 999999. It is kept only in Data.codes and
        // printed to the console rather than sent by SMS; a test reads it back through
        // StandInServer.lastCode.
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        r.d.codes.put(mobile, code);
        System.out.println("[stand-in] SMS to " + mobile + ": 验证码 " + code);
        return ok("验证码已发送");
    }

    /* POST appkey, mobile, password, code, jid, signature */
    static Object register(Req r) {
        String mobile = r.s("mobile");
        String password = r.s("password");
        if (!validMobile(mobile)) {
            return fail("请输入正确的手机号码");
        }
        if (r.d.userByMobile(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (password.length() < 6) {
            return fail("密码不能少于6位");
        }
        String bad = checkCode(r, mobile, r.s("code"));
        if (bad != null) {
            return fail(bad);
        }
        Data.User u = newUser(r.d);
        u.mobile = mobile;
        u.password = password;
        u.nickname = StandInServer.maskMobile(mobile);
        u.jid = r.s("jid");
        return loggedIn(r, u, "注册成功");
    }

    /** A new account, with the new-user red packet. */
    private static Data.User newUser(Data d) {
        Data.User u = new Data.User();
        int uid = 0;
        for (Data.User o : d.users) {
            uid = Math.max(uid, o.uid);
        }
        u.uid = uid + 1;
        u.username = "dyb" + u.uid;
        u.mobile = "";
        u.password = "";
        u.avatar = "@/img/avatar0.png";
        u.group_icon = "@/img/group1.png";
        u.qrcode = "@/img/qrcode" + u.uid + ".png";
        u.ip = "127.0.0.1";
        u.region = "浙江杭州";
        u.regtime = Data.now();
        d.users.add(u);
        Data.Red red = new Data.Red();
        red.id = d.nextId();
        red.uid = u.uid;
        red.title = "新手红包";
        red.intro = "全场通用";
        red.value = 5;
        red.time = Data.now();
        red.endtime = Data.now() + 30 * 86400L;
        d.reds.add(red);
        d.message(u.uid, "system", "红包到账提醒", "注册成功，送您一个5元新手红包。");
        return u;
    }

    /* POST appkey, mobile, password, jid, signature */
    static Object login(Req r) {
        String mobile = r.s("mobile");
        if (mobile.length() == 0) {
            return fail("请输入手机号码");
        }
        Data.User u = r.d.userByMobile(mobile);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!u.password.equals(r.s("password"))) {
            return fail("手机号或密码错误");
        }
        u.jid = r.s("jid");
        return loggedIn(r, u, "登录成功");
    }

    /* POST appkey, type, openid, jid, nickname, avatar, signature */
    static Object oauth(Req r) {
        String type = r.s("type");
        String openid = r.s("openid");
        if (!(type.equals("wechat") || type.equals("qq") || type.equals("weibo"))) {
            return fail("不支持的登录方式");
        }
        if (openid.length() == 0) {
            return fail("授权失败");
        }
        for (Data.User u : r.d.users) {
            if (u.oauth_type.equals(type) && u.openid.equals(openid)) {
                u.jid = r.s("jid");
                return loggedIn(r, u, "登录成功");
            }
        }
        Data.User u = newUser(r.d);
        u.oauth_type = type;
        u.openid = openid;
        u.nickname = r.s("nickname").length() > 0 ? r.s("nickname") : u.username;
        if (r.s("avatar").length() > 0) {
            u.avatar = r.s("avatar");
        }
        u.jid = r.s("jid");
        return loggedIn(r, u, "登录成功");
    }

    /* POST token, appkey, signature: the token lives on for another period */
    static Object token(Req r) {
        String token = r.s("token");
        r.d.tokenTimes.put(token, Data.now() + r.d.settings.token_days * 86400L);
        return ok("获取成功", m("token", token, "token_time", str(r.d.tokenTimes.get(token))));
    }

    /* POST appkey, mobile, password, code, signature */
    static Object find(Req r) {
        String mobile = r.s("mobile");
        Data.User u = r.d.userByMobile(mobile);
        if (!validMobile(mobile) || u == null) {
            return fail("该手机号未注册");
        }
        if (r.s("password").length() < 6) {
            return fail("密码不能少于6位");
        }
        String bad = checkCode(r, mobile, r.s("code"));
        if (bad != null) {
            return fail(bad);
        }
        u.password = r.s("password");
        return ok("密码重置成功");
    }

    /* GET ?token */
    static Object myShow(Req r) {
        Data.User u = r.user;
        Data.Settings st = r.d.settings;
        String token = r.s("token");
        return ok("获取成功", m("uid", u.uid, "username", u.username, "mobile", u.mobile,
                "nickname", u.nickname, "sex", u.sex, "avatar", u.avatar, "amount", money(u.amount),
                "coin", str(u.coin), "coin_tg", u.coin_tg, "coin_qd", u.coin_qd, "coin_xf", u.coin_xf,
                "money_gy", str(u.money_gy), "qrcode", u.qrcode,
                "token", token, "token_time", str(r.d.tokenTimes.get(token)),
                "group", m("icon", u.group_icon),
                "app", m("level_1", st.level_1, "level_2", st.level_2, "level_3", st.level_3,
                        "exchange", st.exchange)));
    }

    /* POST ?token, nickname, sex */
    static Object editUser(Req r) {
        String nickname = r.s("nickname").trim();
        if (nickname.length() == 0) {
            return fail("昵称不能为空");
        }
        if (nickname.length() > 16) {
            return fail("昵称不能超过16个字");
        }
        r.user.nickname = nickname;
        if (r.s("sex").length() > 0) {
            r.user.sex = r.s("sex");
        }
        r.d.doTask(r.user, "profile");
        return ok("修改成功");
    }

    /* POST ?token, mobile, code */
    static Object alterPhone(Req r) {
        String mobile = r.s("mobile");
        if (!validMobile(mobile)) {
            return fail("请输入正确的手机号码");
        }
        Data.User other = r.d.userByMobile(mobile);
        if (other != null && other != r.user) {
            return fail("该手机号已被绑定");
        }
        String bad = checkCode(r, mobile, r.s("code"));
        if (bad != null) {
            return fail(bad);
        }
        r.user.mobile = mobile;
        return ok("绑定成功");
    }

    static String fullAddress(Data.Address a) {
        return a.province + a.city + a.area + a.address;
    }

    static List<Data.Address> addresses(Req r) {
        List<Data.Address> list = new ArrayList<Data.Address>();
        for (Data.Address a : r.d.addresses) {
            if (a.uid == r.user.uid) {
                if (a.is_default.equals("1")) {
                    list.add(0, a);
                } else {
                    list.add(a);
                }
            }
        }
        return list;
    }

    /* GET ?token: the list; POST ?token, appkey, submit, id, name, mobile, province, city, area, address, is_default: save */
    static Object address(Req r) {
        if (r.method.equals("POST")) {
            return saveAddress(r);
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Address a : addresses(r)) {
            rows.add(m("id", str(a.id), "userid", str(a.uid), "name", a.name, "mobile", a.mobile,
                    "province", a.province, "city", a.city, "area", a.area, "address", a.address,
                    "is_default", a.is_default));
        }
        if (rows.isEmpty()) {
            return fail("您还没有添加收货地址");
        }
        return ok("获取成功", rows);
    }

    private static Object saveAddress(Req r) {
        if (r.s("name").trim().length() == 0) {
            return fail("请填写收货人");
        }
        if (!validMobile(r.s("mobile"))) {
            return fail("请填写正确的手机号码");
        }
        if (r.s("province").length() == 0 || r.s("address").trim().length() == 0) {
            return fail("请填写完整的收货地址");
        }
        List<Data.Address> mine = addresses(r);
        Data.Address a;
        if (r.s("id").length() == 0) {
            a = new Data.Address();
            a.id = r.d.nextId();
            a.uid = r.user.uid;
            r.d.addresses.add(a);
        } else {
            a = r.d.address(r.i("id", 0));
            if (a == null || a.uid != r.user.uid) {
                return fail("地址不存在");
            }
        }
        a.name = r.s("name").trim();
        a.mobile = r.s("mobile");
        a.province = r.s("province");
        a.city = r.s("city");
        a.area = r.s("area");
        a.address = r.s("address").trim();
        a.is_default = mine.isEmpty() || r.s("is_default").equals("1") ? "1" : "0";
        if (a.is_default.equals("1")) {
            for (Data.Address o : mine) {
                if (o != a) {
                    o.is_default = "0";
                }
            }
        }
        r.d.doTask(r.user, "address");
        return ok("保存成功");
    }

    /* POST ?token, id, appkey */
    static Object addressDel(Req r) {
        Data.Address a = r.d.address(r.i("id", 0));
        if (a == null || a.uid != r.user.uid) {
            return fail("地址不存在");
        }
        r.d.addresses.remove(a);
        List<Data.Address> mine = addresses(r);
        if (a.is_default.equals("1") && !mine.isEmpty()) {
            mine.get(0).is_default = "1";
        }
        return ok("删除成功");
    }

    /** A win of the user, by its id (the period's vid). */
    private static Data.Vol win(Req r, int id) {
        Data.Vol v = r.d.vol(id);
        return v != null && v.status == 3 && v.winner == r.user.uid ? v : null;
    }

    /* POST ?token, id (the win), address_id, appkey */
    static Object addressConfirm(Req r) {
        Data.Vol v = win(r, r.i("id", 0));
        if (v == null) {
            return fail("没有该中奖记录");
        }
        if (v.award >= 2) {
            return fail("奖品已发货，不能修改地址");
        }
        Data.Address a = r.d.address(r.i("address_id", 0));
        if (a == null || a.uid != r.user.uid) {
            return fail("请选择收货地址");
        }
        v.address_id = a.id;
        v.award = 1;
        v.confirmtime = Data.now();
        return ok("收货地址已确认");
    }

    static final String[] AWARD = {"待确认地址", "待发货", "已发货", "已签收"};

    /** Rows of WinnerRecord. */
    static List<Map<String, Object>> winRows(Req r, Data.User u) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Vol v : r.d.wins(u.uid)) {
            Data.Goods g = r.d.goods(v.gid);
            rows.add(m("id", str(v.vid), "gid", str(v.gid), "vid", str(v.vid), "fvid", v.fvid,
                    "number", v.number, "num", str(r.d.times(v, u.uid)), "status", AWARD[v.award],
                    "opentime", time(v.opentime, "yyyy-MM-dd HH:mm:ss"),
                    "is_post", r.d.sunOf(v) == null ? 0 : 1,
                    "goods", m("goods_name", g.name, "goods_thumb", g.thumb, "goods_price", str(g.price),
                            "goods_bets", str(g.bets))));
        }
        return rows;
    }

    /* GET ?token&page */
    static Object myLucky(Req r) {
        return paged(r, winRows(r, r.user), "您还没有中奖记录");
    }

    /* GET ?token&id */
    static Object awardLucky(Req r) {
        Data.Vol v = win(r, r.i("id", 0));
        if (v == null) {
            return fail("没有该中奖记录");
        }
        Data.Goods g = r.d.goods(v.gid);
        Data.Address a = v.address_id != 0 ? r.d.address(v.address_id) : null;
        if (a == null) {
            List<Data.Address> mine = addresses(r);
            a = mine.isEmpty() ? null : mine.get(0);
        }
        String f = "yyyy-MM-dd HH:mm";
        List<Object> flow = new ArrayList<Object>();
        flow.add(m("on", 1, "time", time(v.opentime, f)));
        flow.add(m("on", 1, "time", time(v.confirmtime, f)));
        flow.add(m("on", v.award >= 1 ? 1 : 0, "time", time(v.confirmtime, f)));
        flow.add(m("on", v.award >= 2 ? 1 : 0, "time", time(v.sendtime, f)));
        flow.add(m("on", v.award >= 3 ? 1 : 0, "time", time(v.receivetime, f)));
        return ok("获取成功", m("flow", flow,
                "address", a == null ? m("id", "", "name", "", "mobile", "", "address", "")
                        : m("id", str(a.id), "name", a.name, "mobile", a.mobile, "address", fullAddress(a)),
                "deliver", m("name", v.deliver_name, "company", v.deliver_company, "code", v.deliver_code),
                "goods", m("goods_name", g.name, "fvid", v.fvid, "goods_price", str(g.price),
                        "times", str(r.d.times(v, r.user.uid)), "code", v.number,
                        "opentime", time(v.opentime, "yyyy-MM-dd HH:mm:ss"),
                        "goods_bets", str(g.bets), "goods_thumb", g.thumb)));
    }

    /* GET ?token&gid&vid */
    static Object logShow(Req r) {
        Data.Vol v = r.d.vol(r.i("vid", 0));
        if (v == null || v.gid != r.i("gid", 0)) {
            return fail("没有该商品");
        }
        String codes = r.d.codes(v, r.user.uid);
        if (codes.length() == 0) {
            return fail("您没有参与本期");
        }
        Data.Goods g = r.d.goods(v.gid);
        return ok("获取成功", m("vid", v.fvid, "code", codes,
                "goods", m("goods_name", g.name, "goods_thumb", g.thumb)));
    }

    /**
     * Rows of IndianaRecord for the periods a user took part in. status "": all, "1": not yet
     * announced, "2": announced. vol.status: "1" selling, "3" counting down, "2" announced.
     */
    static List<Map<String, Object>> buyRows(Req r, Data.User u, String status) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        long now = Data.now();
        for (Data.Vol v : r.d.boughtVols(u.uid)) {
            if (status.equals("1") && v.status == 3 || status.equals("2") && v.status != 3) {
                continue;
            }
            Data.Goods g = r.d.goods(v.gid);
            Data.User w = v.status == 3 ? r.d.user(v.winner) : null;
            rows.add(m("gid", str(v.gid), "vid", str(v.vid), "fvid", v.fvid,
                    "total", r.d.times(v, u.uid), "self", v.winner == u.uid ? 1 : 0,
                    "goods", m("goods_name", g.name, "goods_thumb", g.thumb, "goods_bets", str(g.bets)),
                    "vol", m("user", w == null ? "" : w.nickname,
                            "times", w == null ? "" : str(r.d.times(v, w.uid)),
                            "lasttime", v.status == 2 ? (int) Math.max(1, v.opentime - now) : 0,
                            "status", v.status == 1 ? "1" : v.status == 2 ? "3" : "2",
                            "goods_price", str(g.price), "last", str(r.d.last(v)))));
        }
        return rows;
    }

    /* GET ?token&page&status */
    static Object buyLog(Req r) {
        return paged(r, buyRows(r, r.user, r.s("status")), "您还没有参与记录");
    }

    /* POST ?token, money, pay_id: makes a recharge order that the payment app then pays */
    static Object recharge(Req r) {
        double amount;
        try {
            amount = Double.parseDouble(r.s("money"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || amount > 50000) {
            return fail("请输入正确的充值金额");
        }
        String payId = r.s("pay_id");
        if (!payId.equals("1") && !payId.equals("2")) {
            return fail("暂不支持该支付方式");
        }
        Data.Recharge o = new Data.Recharge();
        o.id = r.d.nextId();
        o.uid = r.user.uid;
        o.trade_sn = "R" + time(Data.now(), "yyyyMMddHHmmss") + o.id;
        o.money = money(amount);
        o.pay_id = Integer.parseInt(payId);
        o.status = "unpay";
        o.addtime = Data.now();
        r.d.recharges.add(o);
        return ok("订单已生成", payData(r.d, payId, o.trade_sn, "金币充值", o.money));
    }

    /** What the payment apps need for an order: WeChat's fields (1) or Alipay's order string (2). */
    static Object payData(Data d, String payId, String sn, String subject, String amount) {
        // Every value here is fixed or made with MD5, so no payment service could accept it: the
        // WeChat appid, partnerid and prepayid are fixed strings, and so are the Alipay partner
        // and seller.
        String nonce = StandInServer.md5(sn + Data.now()).substring(0, 16);
        if (payId.equals("1")) {
            return m("appid", "wx0000000000000000", "partnerid", "1230000001", "prepayid", "wx" + sn,
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", str(Data.now()),
                    "sign", StandInServer.md5(sn + nonce).toUpperCase());
        }
        String order = "partner=\"2088000000000000\"&seller_id=\"pay@example.com\"&out_trade_no=\"" + sn
                + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + amount
                + "\"&notify_url=\"@/pay/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        // The sign is the MD5 hex of the order string, even though sign_type names RSA, which
        // Alipay reads as an RSA signature over the order.
        return order + "&sign=\"" + StandInServer.md5(order) + "\"&sign_type=\"RSA\"";
    }

    /* GET ?token&page */
    static Object rechargeLog(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = r.d.recharges.size() - 1; i >= 0; i--) {
            Data.Recharge o = r.d.recharges.get(i);
            if (o.uid == r.user.uid) {
                rows.add(m("id", str(o.id), "trade_sn", o.trade_sn, "contactname", r.user.nickname,
                        "telephone", r.user.mobile, "money", o.money, "addtime", str(o.addtime),
                        "paytime", str(o.paytime == 0 ? o.addtime : o.paytime), "pay_id", str(o.pay_id),
                        "payment", o.pay_id == 1 ? "微信" : "支付宝", "status", o.status));
            }
        }
        return paged(r, rows, "您还没有充值记录");
    }

    /* POST ?token, coin, appkey: 1000 points give settings.exchange gold */
    static Object exchange(Req r) {
        int coin = r.i("coin", 0);
        if (coin <= 0 || coin % 1000 != 0) {
            return fail("兑换积分须为1000的整数倍");
        }
        if (coin > r.user.coin) {
            return fail("积分不足");
        }
        int gold = coin / 1000 * Integer.parseInt(r.d.settings.exchange);
        r.user.coin -= coin;
        r.user.amount += gold;
        Data.Exchange e = new Data.Exchange();
        e.uid = r.user.uid;
        e.coin = coin;
        e.money = str(gold);
        e.time = Data.now();
        r.d.exchanges.add(e);
        return ok("兑换成功");
    }

    /* GET ?token&page */
    static Object exchangeLog(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = r.d.exchanges.size() - 1; i >= 0; i--) {
            Data.Exchange e = r.d.exchanges.get(i);
            if (e.uid == r.user.uid) {
                rows.add(m("coin", str(e.coin), "money", e.money, "time", str(e.time)));
            }
        }
        return paged(r, rows, "您还没有兑换记录");
    }

    /* GET ?token&page */
    static Object coinLog(Req r) {
        List<Data.CoinLog> list = new ArrayList<Data.CoinLog>();
        for (Data.CoinLog c : r.d.coin_logs) {
            if (c.uid == r.user.uid) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Data.CoinLog>() {
            @Override
            public int compare(Data.CoinLog a, Data.CoinLog b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.CoinLog c : list) {
            rows.add(m("txt", c.txt, "coin", str(c.coin), "time", str(c.time)));
        }
        return paged(r, rows, "您还没有积分明细");
    }

    static List<Data.User> children(Data d, int uid) {
        List<Data.User> list = new ArrayList<Data.User>();
        for (Data.User u : d.users) {
            if (u.inviter == uid) {
                list.add(u);
            }
        }
        return list;
    }

    /* GET ?token */
    static Object invite(Req r) {
        List<Data.User> child = children(r.d, r.user.uid);
        int gs = 0;
        for (Data.User c : child) {
            gs += children(r.d, c.uid).size();
        }
        return ok("获取成功", m("invite_moeny", money(r.user.invite_money), "invite_num", str(child.size()),
                "child", str(child.size()), "gs", str(gs), "money", str(r.user.coin_tg), "uid", str(r.user.uid)));
    }

    /* GET ?token: the friends invited; status 1 once they took part */
    static Object inviteLog(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.User c : children(r.d, r.user.uid)) {
            rows.add(m("avatar", c.avatar, "nickname", c.nickname,
                    "status", r.d.boughtVols(c.uid).isEmpty() ? "0" : "1"));
        }
        if (rows.isEmpty()) {
            return fail("您还没有邀请好友");
        }
        return ok("获取成功", rows);
    }

    /* GET ?token */
    static Object inviteRank(Req r) {
        final Data d = r.d;
        List<Data.User> list = new ArrayList<Data.User>();
        for (Data.User u : d.users) {
            if (!children(d, u.uid).isEmpty()) {
                list.add(u);
            }
        }
        Collections.sort(list, new Comparator<Data.User>() {
            @Override
            public int compare(Data.User a, Data.User b) {
                return children(d, b.uid).size() - children(d, a.uid).size();
            }
        });
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.User u : list) {
            rows.add(m("nickname", u.nickname, "invite_num", str(children(d, u.uid).size())));
        }
        if (rows.isEmpty()) {
            return fail("暂无排行");
        }
        return ok("获取成功", rows);
    }
}
