/*
 * png builds each image once per name and keeps it in a shared map, so later requests get the same
 * byte array; png is the only method that touches that map, and it is synchronized. The colour
 * comes from the name's hash through hsv. encode then writes RGBA rows, with alpha 0 outside the
 * inscribed ellipse for round images, deflates them, and wraps them in IHDR, IDAT and IEND chunks,
 * each carrying its length and CRC32. page chooses its reply by the request path (for index.php,
 * also by the m parameter) and reads the shared Data. It returns null where it has no page, and
 * html wraps each body it builds.
 */
package com.zallerel.douyibao.server;

import com.zallerel.douyibao.server.StandInServer.Req;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Server stand-in, what it serves besides the API: solid-colour placeholder PNGs for every image its
 * data names (/img/NAME.png, a colour of its own per name) and small HTML pages for the web
 * addresses the app opens (articles, share posts, announcements, wishes, goods details, ...).
 */
class Web {

    private static final Map<String, byte[]> PNGS = new HashMap<String, byte[]>();

    /** The placeholder for an image name: avatars round, banners wide, the rest square. */
    static synchronized byte[] png(String name) throws Exception {
        byte[] png = PNGS.get(name);
        if (png == null) {
            int w = 240, h = 240;
            boolean round = name.startsWith("avatar");
            if (name.startsWith("ad") || name.startsWith("square") || name.startsWith("invite")
                    || name.startsWith("live") || name.startsWith("userbg")) {
                w = 480;
                h = 200;
            } else if (name.startsWith("startup")) {
                w = 360;
                h = 640;
            } else if (round || name.startsWith("msg_") || name.startsWith("task_") || name.startsWith("group")
                    || name.startsWith("cate")) {
                w = 96;
                h = 96;
            }
            float hue = (name.hashCode() & 0xFFFF) / 65536f;
            png = encode(w, h, hsv(hue, 0.55, 0.85), round);
            PNGS.put(name, png);
        }
        return png;
    }

    /** A colour from hue, saturation and value (each 0..1), as 0xRRGGBB. */
    private static int hsv(double h, double s, double v) {
        int i = (int) (h * 6) % 6;
        double f = h * 6 - (int) (h * 6), p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        double[][] rgb = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        return (int) (rgb[i][0] * 255) << 16 | (int) (rgb[i][1] * 255) << 8 | (int) (rgb[i][2] * 255);
    }

    private static byte[] encode(int w, int h, int rgb, boolean round) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                double dx = (x - (w - 1) / 2.0) / (w / 2.0), dy = (y - (h - 1) / 2.0) / (h / 2.0);
                boolean in = !round || dx * dx + dy * dy <= 1;
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
                raw.write(in ? 255 : 0);
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, w);
        int32(ihdr, h);
        ihdr.write(new byte[]{8, 6, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        int32(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head>"
                + "<body style=\"font-family:sans-serif;margin:16px\"><h2>" + esc(title) + "</h2>" + body
                + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String img(String url) {
        return "<p><img src=\"" + url + "\" style=\"max-width:100%\"></p>";
    }

    private static String p(String text) {
        return "<p>" + esc(text) + "</p>";
    }

    /** The page at a web address, or null when there is none. */
    static String page(Data d, Req r) {
        String path = r.path;
        if (path.equals("article/index/show")) {
            return article(d, r.i("id", 0));
        }
        if (path.equals("article/index/fc")) {
            StringBuilder sb = new StringBuilder();
            for (Data.Ad a : d.square_ads) {
                sb.append("<a href=\"").append(a.link).append("\">").append(img(a.image)).append("</a>")
                        .append(p(a.title + "：" + a.intro));
            }
            return html("逗一宝广场", sb.toString());
        }
        if (path.equals("article/index/gy")) {
            Data.User u = d.userByToken(r.s("token"));
            return html("公益计划", p("每参与一次，平台都拿出一部分收入捐给公益项目。")
                    + (u == null ? p("登录后可查看您的公益金。") : p(u.nickname + "，您的公益金：" + u.money_gy + "元")));
        }
        if (path.equals("index.php")) {
            String module = r.s("m");
            if (module.equals("article")) {
                return article(d, r.i("id", 0));
            } else if (module.equals("post")) {
                // the id of a share, or (from the user's own wins list) the id of the win it is about
                for (Data.Sun s : d.suns) {
                    if (s.id == r.i("id", 0) || d.sunOf(d.vol(r.i("id", 0))) == s) {
                        StringBuilder sb = new StringBuilder(p(d.user(s.uid).nickname + "：" + s.content));
                        for (String photo : s.photos) {
                            sb.append(img(photo));
                        }
                        return html(s.title, sb.toString());
                    }
                }
                return html("晒单详情", p("该晒单不存在或正在审核中"));
            } else if (module.equals("announce")) {
                for (Data.Anno a : d.annos) {
                    if (a.aid == r.i("aid", 0)) {
                        return html(a.title, img(a.thumb) + p(a.content));
                    }
                }
            } else if (module.equals("wish")) {
                Data.Wish w = d.wish(r.i("id", 0));
                if (w != null) {
                    Data.Goods g = d.goods(w.gid);
                    return html(d.user(w.uid).nickname + "的心愿", img(g.thumb) + p(g.name) + p(w.message)
                            + p("还差" + SocialApi.last(d, w) + "元，快来帮TA实现心愿吧！"));
                }
            }
            return null;
        }
        if (path.equals("goods/index/detail")) {
            Data.Goods g = d.goods(r.i("gid", 0));
            if (g == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder(p(g.desc));
            for (String a : g.album) {
                sb.append(img(a));
            }
            return html(g.name, sb.toString());
        }
        if (path.equals("member/user/log_show")) {
            Data.User u = d.userByToken(r.s("token"));
            Data.Vol v = d.vol(r.i("vid", 0));
            if (u == null || v == null) {
                return html("号码详情", p("请先登录"));
            }
            String codes = d.codes(v, u.uid);
            return html("号码详情", p(d.goods(v.gid).name + " 第" + v.fvid + "期")
                    + p(codes.length() == 0 ? "您没有参与本期" : "您的号码：" + codes.replace(",", " ")));
        }
        if (path.equals("member/user/sign")) {
            Data.User u = d.userByToken(r.s("token"));
            if (u == null) {
                return html("每日签到", p("请先登录"));
            }
            int days = 0;
            for (Data.Sign s : d.signs) {
                if (s.uid == u.uid) {
                    days++;
                }
            }
            return html("每日签到", p(d.signedToday(u.uid) ? "今天已签到" : "今天还没有签到")
                    + p("累计签到" + days + "天，当前积分" + u.coin));
        }
        if (path.equals("member/user/service")) {
            return html("客服中心", p("客服热线：400-000-0000（9:00-21:00）") + p("常见问题请查看帮助中心。"));
        }
        if (path.equals("member/user/invite")) {
            Data.User u = d.user(r.i("uid", 0));
            return html("一起来逗一宝", p((u == null ? "好友" : u.nickname) + "邀请您加入逗一宝，注册即送5元红包。")
                    + (u == null ? "" : img(u.qrcode)));
        }
        if (path.equals("redbag/index/show")) {
            return html("抢群红包", p("一元夺宝中奖群红包，手慢无！") + img(d.qhb_config.qhb_logo));
        }
        if (path.equals("dl.html")) {
            return html("下载逗一宝", p("一元就能赢好礼，扫码下载逗一宝客户端。") + img("@/img/share.png"));
        }
        return null;
    }

    private static String article(Data d, int id) {
        for (Data.Article a : d.articles) {
            if (a.id == id) {
                return html(a.title, p(a.content));
            }
        }
        return null;
    }
}
