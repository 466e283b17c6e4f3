package com.zallerel.douyibao.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zallerel.douyibao.apps.I;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own server (the shop's HTTP/JSON API behind apps.I), which can't be had.
 * It answers every path that apps.I names, keeps its data in memory (loaded from data.json beside
 * this class) and changes it on the calls that change data. Like the real one it checks the appkey
 * and the signature that imp.HttpDoI computes, the token that login/register/oauth issue and the
 * paging, and answers {"state":..,"msg":..,"data":..} in the shapes the entity classes read. It also
 * serves the placeholder images and the web pages its data names.
 * <p>
 * Runs alone (port from the system property douyibao.port, default 8808, bound to 127.0.0.1 only)
 * or in-process through {@link #start(int)}, {@link #url()} and {@link #stop()}.
 */
public class StandInServer {

    /** A request, with its query and form parameters merged. */
    static class Req {
        Data d;
        String path;
        String method;
        Map<String, String> p = new HashMap<String, String>();
        /** The form body of a POST: what its signature covers (its token may ride in the query). */
        Map<String, String> form = new HashMap<String, String>();
        /** Set when the request carries a valid token. */
        Data.User user;

        boolean has(String k) {
            return p.containsKey(k);
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int page() {
            return Math.max(1, i("page", 1));
        }

        int pagesize() {
            return Math.max(1, i("pagesize", 10));
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Route flags: the call sends a signature; the call needs the token of a user. */
    static final int SIGNED = 1, TOKEN = 2;

    private static class Route {
        final Handler h;
        final int flags;

        Route(Handler h, int flags) {
            this.h = h;
            this.flags = flags;
        }
    }

    static final String TOKEN_EXPIRED = "token已失效";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Data data;
    private Map<String, Route> routes;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StandInServer(int port) throws Exception {
        data = Data.load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(Integer.getInteger("douyibao.port", 8808));
        System.out.println("Server stand-in listening on " + s.url() + " (a user: 13800138000 / 123456)");
    }

    /** Starts a server on the port (0: any free port). */
    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port);
    }

    /** The base URL, "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code sent to a mobile number (the real one sends it by SMS). */
    public String lastCode(String mobile) {
        synchronized (data) {
            return data.codes.get(mobile);
        }
    }

    /* ---- routing ---- */

    void route(String module, String endpoint, int flags, Handler h) {
        String path = module.substring(I.URLDomain.length()) + endpoint;
        int q = path.indexOf('?');
        routes.put(q < 0 ? path : path.substring(0, q), new Route(h, flags));
    }

    /** Built on the first request, so that apps.I reads its setting after a test has set it. */
    private synchronized Map<String, Route> routes() {
        if (routes == null) {
            routes = new HashMap<String, Route>();
            UserApi.routes(this);
            GoodsApi.routes(this);
            CartApi.routes(this);
            CommonApi.routes(this);
            SocialApi.routes(this);
        }
        return routes;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Req r = new Req();
            r.d = data;
            r.path = path;
            r.method = ex.getRequestMethod();
            decode(ex.getRequestURI().getRawQuery(), r.p);
            if ("POST".equals(r.method)) {
                decode(new String(readAll(ex.getRequestBody()), "ISO-8859-1"), r.form);
                r.p.putAll(r.form);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + server.getAddress().getPort() : host) + "/";
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", Web.png(path.substring(4)));
                return;
            }
            Route rt = routes().get(path);
            if (rt == null) {
                String html;
                synchronized (data) {
                    html = Web.page(data, r);
                }
                if (html == null) {
                    send(ex, 404, "text/html; charset=utf-8", Web.html("页面不存在", "<p>没有这个页面</p>").getBytes("UTF-8"));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", html.replace("@/", base).getBytes("UTF-8"));
                }
                return;
            }
            Object res;
            synchronized (data) {
                data.tick();
                res = call(rt, r);
            }
            String json = gson.toJson(res).replace("\"@/", "\"" + base);
            System.out.println("[stand-in] " + r.method + " /" + path + " -> " + (json.length() > 160 ? json.substring(0, 160) + "..." : json));
            send(ex, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail("服务器错误")).getBytes("UTF-8"));
        }
    }

    /** The checks the real server makes, then the handler. */
    private Object call(Route rt, Req r) throws Exception {
        if (r.has("appkey") && !I.appkey.equals(r.s("appkey"))) {
            return fail("appkey错误");
        }
        if ((rt.flags & SIGNED) != 0 || r.has("signature")) {
            // a GET signs its query but the token (live_goods sends both), or with it (goods_show)
            Map<String, String> signed = new HashMap<String, String>("POST".equals(r.method) ? r.form : r.p);
            if (!"POST".equals(r.method)) {
                signed.remove("token");
            }
            if (!r.has("appkey") || !signature(signed).equals(r.s("signature"))
                    && !("GET".equals(r.method) && signature(r.p).equals(r.s("signature")))) {
                return fail("签名错误");
            }
        }
        if (r.has("token")) {
            r.user = data.userByToken(r.s("token"));
        }
        if ((rt.flags & TOKEN) != 0 && r.user == null) {
            return fail(TOKEN_EXPIRED);
        }
        return rt.h.handle(r);
    }

    /**
     * As HttpDoI: md5(md5(values)), the values in the order of their names sorted by the English
     * collator; every parameter but the signature is signed.
     */
    static String signature(Map<String, String> p) {
        List<String> keys = new ArrayList<String>(p.keySet());
        keys.remove("signature");
        Collections.sort(keys, Collator.getInstance(Locale.ENGLISH));
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(p.get(k));
        }
        return md5(md5(sb.toString()));
    }

    static String md5(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes a query or form string. Bytes sent raw (not %-encoded, as some screens do with
     * Chinese keywords) arrive as ISO-8859-1 characters and are decoded as UTF-8 too.
     */
    static void decode(String s, Map<String, String> into) throws IOException {
        if (s == null || s.length() == 0) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(unescape(k), unescape(v));
        }
    }

    private static String unescape(String s) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else if (c < 256) {
                out.write(c);
            } else {
                out.write(String.valueOf(c).getBytes("UTF-8"));
            }
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /* ---- answers ---- */

    /** A JSON object from key/value pairs, keeping their order. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(String msg, Object data) {
        return m("state", 1, "msg", msg, "data", data);
    }

    static Map<String, Object> ok(String msg) {
        return ok(msg, "");
    }

    static Map<String, Object> fail(String msg) {
        return m("state", 0, "msg", msg, "data", "");
    }

    /** One page of a list; an empty page answers state 0 (the screens' "no data / no more"). */
    static <T> List<T> pageOf(Req r, List<T> all) {
        int from = (r.page() - 1) * r.pagesize();
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + r.pagesize())));
    }

    /** Pages a list of rows: state 1 with the page, or state 0 with emptyMsg on page 1 / "没有更多了". */
    static Map<String, Object> paged(Req r, List<?> rows, String emptyMsg) {
        List<?> page = pageOf(r, rows);
        if (page.isEmpty()) {
            return fail(r.page() == 1 ? emptyMsg : "没有更多了");
        }
        return ok("获取成功", page);
    }

    static String str(Object o) {
        return String.valueOf(o);
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String time(long t, String pattern) {
        if (t == 0) {
            return "";
        }
        return new java.text.SimpleDateFormat(pattern).format(new java.util.Date(t * 1000));
    }

    /** A mobile number with its middle hidden, 138****8000. */
    static String maskMobile(String m) {
        return m.length() >= 11 ? m.substring(0, 3) + "****" + m.substring(m.length() - 4) : m;
    }
}
