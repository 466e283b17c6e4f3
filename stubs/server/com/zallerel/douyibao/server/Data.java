package com.zallerel.douyibao.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory data of the server stand-in (see StandInServer), loaded from data.json beside this
 * class. Times are epoch seconds; in the file they are relative to the start (see its _note).
 * A goods is sold in periods ("vols"): each share costs 1 yuan, and a buyer gets one lucky code per
 * share, counted from 10000001. When a period is sold out it counts down, then its lucky number is
 * drawn and the owner of that code wins.
 */
class Data {

    static final String DATA = "com/zallerel/douyibao/server/data.json";
    static final int FIRST_CODE = 10000001;

    static class Settings {
        String exchange, level_1, level_2, level_3;
        int open_delay, token_days;
    }

    static class Startup {
        String production, start_screen, start_url, start_title, user_bgpic;
    }

    static class QhbConfig {
        String qhb_status, qhb_logo, qhb_title, qhb_desc, qhb_link, qhb_min, qhb_max;
    }

    static class User {
        int uid;
        String username, mobile, password, nickname, sex = "", avatar;
        double amount;
        int money_gy, coin, coin_tg, coin_qd, coin_xf, point;
        String group_icon, qrcode;
        int inviter;
        double invite_money;
        String ip = "", region = "", jid = "", oauth_type = "", openid = "";
        long regtime;
    }

    static class Category {
        int id;
        String name, icon;
    }

    static class Goods {
        int gid, cate, live;
        String name, desc, thumb;
        List<String> album;
        int price, bets, max;
        String status, special;
        int hot;
        long addtime;
    }

    /** A period of a goods. status: 1 selling, 2 sold out and counting down, 3 announced. */
    static class Vol {
        int vid, gid;
        String fvid;
        int status;
        long starttime, opentime;
        String number = "";
        int winner;
        /** The prize: 0 waits for an address, 1 address confirmed, 2 sent, 3 received. */
        int award;
        int address_id;
        String deliver_name = "", deliver_company = "", deliver_code = "";
        long confirmtime, sendtime, receivetime;
    }

    /** One purchase: num shares of a period, codes first .. first+num-1. */
    static class Log {
        int id, uid, gid, vid, num, first;
        String ip = "", region = "";
        long paytime;
    }

    static class Cart {
        int id, uid, gid, vid, amount;
    }

    static class Address {
        int id, uid;
        String name, mobile, province, city, area, address, is_default;
    }

    /** A red packet of a user. status: 0 unused, 1 used (expired ones are unused past endtime). */
    static class Red {
        int id, uid;
        String title, intro;
        int value, min, status;
        long time, endtime, usetime;
    }

    /** A group red packet a winner can share. status 1 can be shared, 0 expired. */
    static class Qhb {
        int id, uid;
        String name;
        int status;
        long time, expiretime;
    }

    static class QhbClaim {
        int qid, uid;
        String value;
        long time;
    }

    static class Sun {
        int id, uid, vid;
        String title, content;
        List<String> photos;
        long time;
        int likes;
    }

    /** status: 0 cancelled, 1 collecting, 2 done, 3 expired. */
    static class Wish {
        int id, uid, gid;
        String message;
        int status;
        long addtime, endtime;
    }

    static class Donation {
        int id;
        String sn;
        int wish, uid;
        String name, mobile, message;
        int money, paid;
        long addtime, paytime;
    }

    static class MsgType {
        String name, thumb, alias;
    }

    static class Message {
        int uid;
        String alias, title, desc;
        long addtime;
    }

    static class Anno {
        int aid;
        String title, desc, thumb, content;
        long addtime;
    }

    static class Article {
        int id;
        String title, content;
    }

    static class Task {
        String key, type, icon, name;
        int point, coin, max;
    }

    static class TaskLog {
        int uid;
        String key, name;
        int point, coin;
        long time;
    }

    static class CoinLog {
        int uid;
        String txt;
        int coin;
        long time;
    }

    static class Exchange {
        int uid, coin;
        String money;
        long time;
    }

    static class Recharge {
        int id, uid;
        String trade_sn, money;
        int pay_id;
        String status;
        long addtime, paytime;
    }

    static class Sign {
        int uid;
        long time;
    }

    static class City {
        String id, name;
    }

    static class Live {
        int live_id;
        String live_banner, live_name, live_status, mchid, city, pwd;
    }

    static class Ad {
        String image, type = "", link, title, gid = "", vid = "", intro = "";
    }

    static class Share {
        String share_title, share_desc, share_link, share_logo;
    }

    Settings settings;
    Startup startup;
    QhbConfig qhb_config;
    List<User> users;
    List<Category> categories;
    List<Goods> goods;
    List<Vol> vols;
    List<Log> logs;
    List<Cart> carts;
    List<Address> addresses;
    List<Red> reds;
    List<Qhb> qhbs;
    List<QhbClaim> qhb_claims;
    List<Sun> suns;
    List<Wish> wishes;
    List<Donation> donations;
    List<MsgType> msg_types;
    List<Message> messages;
    List<Anno> annos;
    List<Article> articles;
    List<Task> tasks;
    List<TaskLog> task_logs;
    List<CoinLog> coin_logs;
    List<Exchange> exchanges;
    List<Recharge> recharges;
    List<Sign> signs;
    List<City> cities;
    List<Live> lives;
    List<Ad> slides, square_ads, invite_ads;
    List<String> hot_words;
    List<Share> shares;

    /* kept only in memory */
    transient Map<String, Integer> tokens = new HashMap<String, Integer>();
    transient Map<String, Long> tokenTimes = new HashMap<String, Long>();
    transient Map<String, String> codes = new HashMap<String, String>();
    transient int seq = 1000;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Reads data.json from the class path, or from stubs/server when run from the project folder. */
    static Data load() throws Exception {
        InputStream in = Data.class.getClassLoader().getResourceAsStream(DATA);
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/" + DATA));
        }
        Data d;
        try {
            d = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Data.class);
        } finally {
            in.close();
        }
        d.init(now());
        return d;
    }

    private void init(long start) throws Exception {
        tokens = new HashMap<String, Integer>();
        tokenTimes = new HashMap<String, Long>();
        codes = new HashMap<String, String>();
        for (Field f : Data.class.getDeclaredFields()) {
            if (f.getType() == List.class) {
                List<?> list = (List<?>) f.get(this);
                for (Object o : list) {
                    toAbsolute(o, start);
                }
            }
        }
        // codes in the order of purchase
        List<Log> sorted = new ArrayList<Log>(logs);
        Collections.sort(sorted, new Comparator<Log>() {
            @Override
            public int compare(Log a, Log b) {
                return Long.compare(a.paytime, b.paytime);
            }
        });
        Map<Integer, Integer> sold = new HashMap<Integer, Integer>();
        int id = 1;
        for (Log l : sorted) {
            Vol v = vol(l.vid);
            l.id = id++;
            l.gid = v.gid;
            Integer s = sold.get(l.vid);
            l.first = FIRST_CODE + (s == null ? 0 : s);
            sold.put(l.vid, (s == null ? 0 : s) + l.num);
            User u = user(l.uid);
            l.ip = u.ip;
            l.region = u.region;
        }
        logs = sorted;
        for (Vol v : vols) {
            if (v.status == 3) {
                v.winner = ownerOf(v, v.number);
            }
        }
        seq = 1000;
    }

    /** Adds the start time to every non-zero long field (times are relative in the file). */
    private static void toAbsolute(Object o, long start) throws Exception {
        if (o instanceof String) {
            return;
        }
        for (Field f : o.getClass().getDeclaredFields()) {
            if (f.getType() == long.class) {
                f.setAccessible(true);
                long t = f.getLong(o);
                if (t != 0) {
                    f.setLong(o, start + t);
                }
            }
        }
    }

    int nextId() {
        return ++seq;
    }

    /* ---- look-ups ---- */

    User user(int uid) {
        for (User u : users) {
            if (u.uid == uid) {
                return u;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    User userByName(String username) {
        for (User u : users) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    /** The user a token was issued to, while it has not expired. */
    User userByToken(String token) {
        Integer uid = tokens.get(token);
        if (uid == null || tokenTimes.get(token) < now()) {
            return null;
        }
        return user(uid);
    }

    String issueToken(User u) {
        String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
        tokens.put(token, u.uid);
        tokenTimes.put(token, now() + settings.token_days * 86400L);
        return token;
    }

    Goods goods(int gid) {
        for (Goods g : goods) {
            if (g.gid == gid) {
                return g;
            }
        }
        return null;
    }

    Vol vol(int vid) {
        for (Vol v : vols) {
            if (v.vid == vid) {
                return v;
            }
        }
        return null;
    }

    /** The period now selling, or the newest one. */
    Vol latest(int gid) {
        Vol last = null;
        for (Vol v : vols) {
            if (v.gid == gid && (last == null || v.vid > last.vid)) {
                last = v;
            }
        }
        return last;
    }

    List<Vol> vols(int gid) {
        List<Vol> list = new ArrayList<Vol>();
        for (Vol v : vols) {
            if (v.gid == gid) {
                list.add(v);
            }
        }
        return list;
    }

    int sold(Vol v) {
        int n = 0;
        for (Log l : logs) {
            if (l.vid == v.vid) {
                n += l.num;
            }
        }
        return n;
    }

    int last(Vol v) {
        return goods(v.gid).price - sold(v);
    }

    List<Log> logs(Vol v) {
        List<Log> list = new ArrayList<Log>();
        for (Log l : logs) {
            if (l.vid == v.vid) {
                list.add(l);
            }
        }
        return list;
    }

    /** Shares a user holds in a period. */
    int times(Vol v, int uid) {
        int n = 0;
        for (Log l : logs) {
            if (l.vid == v.vid && l.uid == uid) {
                n += l.num;
            }
        }
        return n;
    }

    /** The user's codes in a period, comma-separated. */
    String codes(Vol v, int uid) {
        StringBuilder sb = new StringBuilder();
        for (Log l : logs) {
            if (l.vid == v.vid && l.uid == uid) {
                for (int c = l.first; c < l.first + l.num; c++) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    int ownerOf(Vol v, String number) {
        int code = Integer.parseInt(number);
        for (Log l : logs) {
            if (l.vid == v.vid && code >= l.first && code < l.first + l.num) {
                return l.uid;
            }
        }
        return 0;
    }

    Address address(int id) {
        for (Address a : addresses) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    Wish wish(int id) {
        for (Wish w : wishes) {
            if (w.id == id) {
                return w;
            }
        }
        return null;
    }

    /** Paid donations of a wish. */
    int donated(Wish w) {
        int n = 0;
        for (Donation o : donations) {
            if (o.wish == w.id && o.paid == 1) {
                n += o.money;
            }
        }
        return n;
    }

    boolean signedToday(int uid) {
        String today = day(now());
        for (Sign s : signs) {
            if (s.uid == uid && day(s.time).equals(today)) {
                return true;
            }
        }
        return false;
    }

    static String day(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t * 1000);
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.DAY_OF_YEAR);
    }

    /** Times a task was done: today for daily ("common") tasks, ever for new-user tasks. */
    int taskCount(int uid, Task t) {
        int n = 0;
        String today = day(now());
        for (TaskLog l : task_logs) {
            if (l.uid == uid && l.key.equals(t.key) && (t.type.equals("new") || day(l.time).equals(today))) {
                n++;
            }
        }
        return n;
    }

    /** Credits a task once it applies and is not yet done up to its maximum. */
    void doTask(User u, String key) {
        for (Task t : tasks) {
            if (t.key.equals(key) && taskCount(u.uid, t) < t.max) {
                TaskLog l = new TaskLog();
                l.uid = u.uid;
                l.key = t.key;
                l.name = t.name;
                l.point = t.point;
                l.coin = t.coin;
                l.time = now();
                task_logs.add(l);
                u.point += t.point;
                addCoin(u, t.coin, "任务奖励:" + t.name);
            }
        }
    }

    void addCoin(User u, int coin, String txt) {
        u.coin += coin;
        CoinLog c = new CoinLog();
        c.uid = u.uid;
        c.txt = txt;
        c.coin = coin;
        c.time = now();
        coin_logs.add(c);
    }

    void message(int uid, String alias, String title, String desc) {
        Message m = new Message();
        m.uid = uid;
        m.alias = alias;
        m.title = title;
        m.desc = desc;
        m.addtime = now();
        messages.add(m);
    }

    /* ---- the draw ---- */

    /** Moves periods on: a counted-down period is drawn. Called before each request. */
    void tick() {
        long now = now();
        for (Vol v : new ArrayList<Vol>(vols)) {
            if (v.status == 2 && v.opentime <= now) {
                draw(v);
            }
        }
    }

    /**
     * Lucky number = 10000001 + (sum of the last 50 purchase times of the period, as seconds of
     * the day) mod the number of shares.
     */
    void draw(Vol v) {
        List<Log> list = logs(v);
        long sum = 0;
        for (int i = Math.max(0, list.size() - 50); i < list.size(); i++) {
            sum += list.get(i).paytime % 86400;
        }
        Goods g = goods(v.gid);
        v.number = String.valueOf(FIRST_CODE + sum % g.price);
        v.winner = ownerOf(v, v.number);
        v.status = 3;
        v.award = 0;
        message(v.winner, "lucky", "恭喜您获得 " + g.name,
                "您参与的第" + v.fvid + "期已揭晓，幸运号码" + v.number + "，请尽快确认收货地址。");
    }

    /** A sold-out period starts counting down and the next period opens. */
    void soldOut(Vol v) {
        v.status = 2;
        v.opentime = now() + settings.open_delay;
        Vol n = new Vol();
        n.gid = v.gid;
        n.vid = v.vid + 1;
        n.fvid = String.valueOf(Integer.parseInt(v.fvid) + 1);
        n.status = 1;
        n.starttime = now();
        vols.add(n);
    }

    /** Records a purchase and gives out its codes. */
    Log buy(User u, Vol v, int num) {
        Log l = new Log();
        l.id = nextId();
        l.uid = u.uid;
        l.gid = v.gid;
        l.vid = v.vid;
        l.num = num;
        l.first = FIRST_CODE + sold(v);
        l.ip = u.ip;
        l.region = u.region;
        l.paytime = now();
        logs.add(l);
        if (last(v) == 0) {
            soldOut(v);
        }
        return l;
    }

    /** Periods the user took part in, newest first. */
    List<Vol> boughtVols(int uid) {
        Map<Integer, Vol> map = new LinkedHashMap<Integer, Vol>();
        for (int i = logs.size() - 1; i >= 0; i--) {
            Log l = logs.get(i);
            if (l.uid == uid && !map.containsKey(l.vid)) {
                map.put(l.vid, vol(l.vid));
            }
        }
        return new ArrayList<Vol>(map.values());
    }

    /** Periods the user won, newest first. */
    List<Vol> wins(int uid) {
        List<Vol> list = new ArrayList<Vol>();
        for (Vol v : vols) {
            if (v.status == 3 && v.winner == uid) {
                list.add(v);
            }
        }
        Collections.sort(list, new Comparator<Vol>() {
            @Override
            public int compare(Vol a, Vol b) {
                return Long.compare(b.opentime, a.opentime);
            }
        });
        return list;
    }

    /** The share of a win, if any (v may be null). */
    Sun sunOf(Vol v) {
        if (v == null) {
            return null;
        }
        for (Sun s : suns) {
            if (s.vid == v.vid) {
                return s;
            }
        }
        return null;
    }
}
