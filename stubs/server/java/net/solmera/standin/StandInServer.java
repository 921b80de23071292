/*
 * Stand-in for the store API (content/, auth/, transactional/ of shared/api.md section 2) and the
 * Algolia-like search service (search/, notes/keys.md), with the image CDN (img/) and the few web
 * pages the API links to (web/). It runs on the JDK's HttpServer over the catalog in
 * standin-catalog.json and keeps all state in memory.
 *
 * In-process (tests): String url = new StandInServer().start(0); System.setProperty("api.host", url);
 * then lastOtp(phone), advanceOrder(id), log(), reset(), stop().
 * As a process (from the repository root, needs only Gson):
 *   G=~/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar
 *   javac -d target/standin -cp $G $(find stubs/server/java -name '*.java')
 *   java -cp target/standin:$G:stubs/server/resources net.solmera.standin.StandInServer [--port 8080] [--log]
 *        [--host 127.0.0.1] [--catalog file.json]
 */
package net.solmera.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import net.solmera.standin.J.Fail;
import net.solmera.standin.Store.Order;
import net.solmera.standin.Store.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static net.solmera.standin.J.fail;
import static net.solmera.standin.J.o;
import static net.solmera.standin.Pages.act;

/**
 * Serves an in-memory imitation of the store's content, auth and transactional APIs, a search
 * endpoint, generated PNG swatches and a few HTML pages, all through one JDK HttpServer context.
 * Each exchange is parsed into a Req holding decoded path segments, a query map and either a JSON
 * object or a form map, then routed by its first segment while holding the Store's monitor; that
 * lock also guards the base URL, the language (ar when Accept-Language starts with ar, else en)
 * and the current session set before each route, and the test hooks reset, lastOtp and
 * advanceOrder take it too. Results go out as {"data": ...} unless the route marks them bare
 * (search) or returns Raw bytes; a Fail becomes its own status with message and errors,
 * IllegalStateException or a Gson parse error becomes 400, and anything else 500. start must run
 * before requests, since it sets the base URL that links are built from, and the log keeps the
 * last 500 lines.
 */
public final class StandInServer {
    private final Store store;
    private final Pages pages;
    private final Search search;
    private final Deque<String> logLines = new ArrayDeque<>();
    private HttpServer http;
    private ExecutorService executor;
    private String host = "127.0.0.1", base;
    private volatile boolean printLog;

    public StandInServer() {
        this(null);
    }

    /** @param catalogFile a catalog JSON file, or null for standin-catalog.json from the class path */
    public StandInServer(String catalogFile) {
        store = new Store(Catalog.load(catalogFile));
        pages = new Pages(store);
        search = new Search(store, pages);
        store.log = this::log;
    }

    /** Starts on the port (0 = a free port) and returns the base URL, e.g. "http://127.0.0.1:PORT/". */
    public synchronized String start(int port) throws IOException {
        if (http != null) return base;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        base = "http://" + host + ":" + http.getAddress().getPort() + "/";
        return base;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        executor.shutdownNow();
        http = null;
    }

    public String baseUrl() {
        return base;
    }

    /** Forgets every session, user, cart, order and code, and restores stock and the seed user. */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    /** The last OTP code "sent" to a phone (any form of the number), or null. */
    public String lastOtp(String phone) {
        synchronized (store) {
            return store.lastOtp.get(Store.phone(phone));
        }
    }

    /** Moves an order one status on (placed, confirmed, shipped, delivered); returns the new status. */
    public String advanceOrder(String orderId) {
        synchronized (store) {
            Order o = store.advance(orderId);
            return o.cancelled ? "cancelled" : Store.STATUSES[o.status];
        }
    }

    /** Prints every request and OTP to stdout (OTP lines are always printed). */
    public void printLog(boolean on) {
        printLog = on;
    }

    /** The last 500 log lines ("[http] GET /content/v1/home 200", "[otp] 7700000001 123456", ...). */
    public List<String> log() {
        synchronized (logLines) {
            return new ArrayList<>(logLines);
        }
    }

    private void log(String line) {
        synchronized (logLines) {
            logLines.addLast(line);
            if (logLines.size() > 500) logLines.removeFirst();
        }
        if (printLog || line.startsWith("[otp]")) System.out.println(line);
    }

    public static void main(String[] args) throws Exception {
        int port = 8080;
        String catalog = null, host = null;
        boolean log = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[++i]);
                case "--host" -> host = args[++i];
                case "--catalog" -> catalog = args[++i];
                case "--log" -> log = true;
                default -> {
                    System.err.println("usage: StandInServer [--port N] [--host H] [--log] [--catalog file.json]");
                    System.exit(2);
                }
            }
        }
        StandInServer s = new StandInServer(catalog);
        if (host != null) s.host = host;
        s.printLog(log);
        System.out.println("Stand-in store API and search service at " + s.start(port));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    record Raw(String type, byte[] body) {
    }

    static final class Req {
        final String method, uri;
        final List<String> seg = new ArrayList<>(), p = new ArrayList<>();
        final Map<String, String> q = new LinkedHashMap<>(), f = new LinkedHashMap<>();
        final HttpExchange ex;
        JsonObject json;
        boolean bare;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            uri = ex.getRequestURI().toString();
            // getPath() is decoded, so the %2F of listing paths (api.md "Path quirk") become segments.
            for (String s : ex.getRequestURI().getPath().split("/")) if (!s.isEmpty()) seg.add(s);
            parse(ex.getRequestURI().getRawQuery(), q);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (body.startsWith("{")) json = JsonParser.parseString(body).getAsJsonObject();
            else if (type.contains("form") || body.contains("=")) parse(body, f);
        }

        private static void parse(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                String[] t = kv.split("=", 2);
                into.put(URLDecoder.decode(t[0], StandardCharsets.UTF_8), t.length > 1 ? URLDecoder.decode(t[1], StandardCharsets.UTF_8) : "");
            }
        }

        /** Matches "METHOD a/b/*" against the path; "*" segments are captured into p. */
        boolean is(String m, String pattern) {
            String[] ps = pattern.split("/");
            if (!method.equals(m) || ps.length != seg.size()) return false;
            List<String> caps = new ArrayList<>();
            for (int i = 0; i < ps.length; i++) {
                if (ps[i].equals("*")) caps.add(seg.get(i));
                else if (!ps[i].equals(seg.get(i))) return false;
            }
            p.clear();
            p.addAll(caps);
            return true;
        }

        String p(int i) {
            return p.get(i);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String j(String key) {
            return J.str(json, key);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex);
            Object res;
            synchronized (store) {
                store.base = base;
                String lang = r.header("Accept-Language");
                store.lang = lang != null && lang.toLowerCase().startsWith("ar") ? "ar" : "en";
                store.cur = null;
                res = route(r);
            }
            if (res instanceof Raw raw) {
                type = raw.type();
                out = raw.body();
            } else {
                out = (r.bare ? (JsonElement) res : o("data", res)).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = o("message", f.getMessage(), "errors", J.a(f.getMessage()), "status", f.status).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = e instanceof IllegalStateException || e instanceof com.google.gson.JsonParseException ? 400 : 500;
            String msg = status == 400 ? "The request could not be read" : "Something went wrong, please try again";
            log("[error] " + ex.getRequestURI() + " " + e);
            out = o("message", msg, "errors", J.a(msg)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        log("[http] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status);
    }

    /** Attaches the session of the bearer token; an unknown token answers 401 (the app then starts over). */
    private void session(Req r, boolean strict) {
        String auth = r.header("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        if (J.empty(token)) return;
        store.cur = store.sessions.get(token);
        if (store.cur == null && strict) throw fail(401, "Your session has expired, please try again");
    }

    private Object route(Req r) {
        String svc = r.seg.isEmpty() ? "" : r.seg.get(0);
        switch (svc) {
            case "content" -> {
                session(r, true);
                return content(r);
            }
            case "transactional" -> {
                session(r, true);
                return transactional(r);
            }
            case "auth" -> {
                session(r, false);
                return auth(r);
            }
            case "search" -> {
                r.bare = true;
                return search(r);
            }
            case "img" -> {
                if (r.seg.size() == 2 && r.seg.get(1).matches("[0-9A-Fa-f]{6}\\.png"))
                    return new Raw("image/png", J.png(r.seg.get(1).substring(0, 6), 64));
                throw fail(404, "Image not found");
            }
            case "web" -> {
                return web(r);
            }
            case "" -> {
                return o("name", "stand-in store API", "services", J.a("content/", "auth/", "transactional/", "search/", "img/", "web/"));
            }
            default -> throw fail(404, "Not found");
        }
    }

    private Object content(Req r) {
        String cursor = r.q.get("cursor");
        if (r.is("GET", "content/v2/configuration")) return pages.configuration();
        if (r.is("GET", "content/v1/setting")) return pages.setting();
        if (r.is("GET", "content/v1/home")) return pages.home(cursor);
        if (r.is("GET", "content/v1/search-suggestion")) return pages.suggestions();
        if (r.is("GET", "content/v1/explore")) return pages.explore(cursor);
        if (r.is("GET", "content/v1/l1_categories")) return pages.categories(null, 1);
        if (r.is("GET", "content/v1/l1_categories/*")) return pages.category(1, r.p(0), cursor);
        for (int l = 1; l <= 4; l++) {
            if (r.is("GET", "content/v1/l" + l + "_categories/*/items")) return pages.listing("l" + l, r.p(0), r.q);
            if (r.is("GET", "content/v1/l" + l + "_categories/*/preset")) return pages.category(l, r.p(0), cursor);
            if (l > 1 && r.is("GET", "content/v1/l" + l + "_categories/*")) return pages.categories(r.p(0), l);
        }
        if (r.is("POST", "content/v1/url/resolve")) return pages.resolve(r.f.get("url"));
        if (r.is("GET", "content/v1/facets")) return o("content", pages.facets(facetType(r), r.q.getOrDefault("context_alias", ""), false));
        if (r.is("GET", "content/v1/facets/*")) return pages.fullFacet(r.p(0), facetType(r), r.q.getOrDefault("context_alias", ""));
        if (r.is("GET", "content/v1/brands")) return pages.brands(false, r.q);
        if (r.is("GET", "content/v1/merchants")) return pages.brands(true, r.q);
        if (r.is("GET", "content/v1/collections/*")) return pages.listing("collection", r.p(0), r.q);
        if (r.is("GET", "content/v2/merchants/*")) return pages.listing("merchant", r.p(0), r.q);
        if (r.is("GET", "content/v2/brands/*")) return pages.listing("brand", r.p(0), r.q);
        if (r.is("GET", "content/v1/static/item-browse/*")) return pages.listing("item-browse", r.p(0), r.q);
        if (r.is("GET", "content/v1/static/*")) return pages.listing("static", r.p(0), r.q);
        if (r.is("GET", "content/v1/items/*/variations")) return pages.variations(r.p(0), r.q.get("variation_id"));
        if (r.is("POST", "content/v1/items/*/notify")) return notifyMe(r.p(0));
        if (r.is("GET", "content/v1/presets/*")) return pages.preset(r.p(0), false, cursor);
        if (r.is("GET", "content/v1/presets/*/dynamic")) return pages.preset(r.p(0), true, cursor);
        if (r.is("GET", "content/v1/notifications")) return pages.notifications(cursor, r.q.get("limit"));
        if (r.is("GET", "content/v2/items/*")) return pages.product(r.p(0), r.q.get("size_id"), cursor);
        if (r.is("GET", "content/v2/more")) return pages.more();
        if (r.is("POST", "content/v1/event/resolve")) return pages.event(r.json);
        if (r.is("GET", "content/v1/feed/*/*")) {
            String ctx = r.p(0);
            return Pages.paged(pages.feed(ctx, Math.max(0, Pages.num(r.p(1), 0))), null,
                    pages.presetInfo(store.base + "feed/" + ctx, "More to explore", "feed", ctx));
        }
        throw fail(404, "Not found");
    }

    private static String facetType(Req r) {
        String t = r.q.get("context_type");
        if (J.empty(t) || J.empty(r.q.get("context_alias"))) throw fail(400, "context_type and context_alias are required");
        return t;
    }

    /** X2 target: a product footer's "notify me" post-request for a size that is out of stock. */
    private Object notifyMe(String sizeId) {
        Catalog.Size z = store.c.size.get(sizeId);
        if (z == null) throw fail(404, "This size is no longer available");
        store.backInStock.add(store.ownerOrNone() + "|" + z.id);
        String done = "We'll let you know when it's back";
        return o("info", o("action", act("toast", done), "event", o("name", "Back In Stock Requested",
                        "destinations", o("rudder_stack", true, "intercom", true), "params", J.a(o("key", "size_id", "value", z.id))),
                "button", o("text", "We'll notify you", "disabled", true,
                        "style", o("type", "rounded", "value", 8, "background", "#BDBDBD", "text_color", "#FFFFFF", "weight", "bold"))));
    }

    private Object transactional(Req r) {
        if (r.is("GET", "transactional/v1/orders")) return pages.orders(r.q.get("cursor"), r.q.get("limit"));
        if (r.is("GET", "transactional/v2/orders/*")) return pages.order(r.p(0));
        if (r.is("POST", "transactional/v1/orders/*/cancel")) {
            Order o = store.cancel(store.user(), r.p(0));
            return o("meta", o("order_id", o.id, "value", o.total, "currency", "IQD"));
        }
        if (r.is("GET", "transactional/v1/cart")) return pages.cart();
        if (r.is("POST", "transactional/v1/cart") || r.is("DELETE", "transactional/v1/cart")) {
            if (r.json == null) throw fail(400, "The request could not be read");
            int qty = Pages.num(r.j("quantity"), 0);
            Catalog.Size z = r.method.equals("POST") ? store.addToCart(r.j("var_id"), r.j("size_id"), qty)
                    : store.removeFromCart(r.j("var_id"), r.j("size_id"), qty);
            return pages.addToCartInfo(z);
        }
        if (r.is("DELETE", "transactional/v1/wishlist/items/*")) {
            store.user();
            if (!store.wishlist().remove(r.p(0))) throw fail(404, "This product is not in your wishlist");
            return o("content", J.list(store.wishlist()));
        }
        if (r.is("GET", "transactional/v1/wishlist/items/ids")) {
            store.user();
            return o("content", J.list(store.wishlist()), "pagination", o());
        }
        if (r.is("GET", "transactional/v1/wishlist/items")) return pages.wishlist(r.q.get("cursor"));
        if (r.is("POST", "transactional/v1/wishlist")) {
            store.user();
            store.wishlist().add(store.var(r.f.get("variation_id")).id);
            return o("content", J.list(store.wishlist()));
        }
        if (r.is("GET", "transactional/v1/location/cities")) return pages.cities();
        if (r.is("POST", "transactional/v1/checkout/info")) {
            store.setAddress(store.user(), r.f.get("city_id"), r.f.get("address"), r.f.get("phone_number"));
            return pages.checkout();
        }
        if (r.is("GET", "transactional/v1/checkout/start")) return pages.checkout();
        if (r.is("POST", "transactional/v1/checkout/finish")) {
            User u = store.user();
            boolean first = store.orders(u).isEmpty();
            return pages.finished(store.finish(u, r.f.get("pm"), r.f.get("notes")), first);
        }
        if (r.is("DELETE", "transactional/v1/coupon")) return store.cancelCoupon();
        if (r.is("POST", "transactional/v1/coupon")) return store.applyCoupon(r.f.get("code"));
        throw fail(404, "Not found");
    }

    private Object auth(Req r) {
        if (r.is("GET", "auth/v1/user")) return store.userJson(store.user());
        if (r.is("GET", "auth/v1/otp/channels")) {
            return o("info", o("channel", o("action", act("webpage", store.base + "web/otp-help"), "hint", "We can call you with the code",
                            "icon", pages.img("43A047"), "title", "Didn't get the code?", "heading", "Try another way",
                            "trails", 1, "value", "call", "ttl", 300)),
                    "content", J.a(o("hint", "We'll text you a code", "icon", pages.img("1E88E5"), "title", "SMS", "value", "sms"),
                            o("hint", "Get the code on WhatsApp", "icon", pages.img("25D366"), "title", "WhatsApp", "value", "whatsapp")));
        }
        if (r.is("POST", "auth/v1/public/anonymous")) return o("token", store.anonymous());
        if (r.is("POST", "auth/v1/public/check")) {
            if (J.empty(r.header("Device-Id"))) throw fail(400, "The device could not be verified");
            String t = "chk-" + store.token();
            store.checks.add(t);
            return o("check_token", t);
        }
        if (r.is("POST", "auth/v1/register")) {
            store.checkToken(r.header("X-Solmera-Check"));
            if (r.json == null) throw fail(400, "The request could not be read");
            String phone = Store.validPhone(r.j("cust_phone")), pass = r.j("cust_pass");
            if (pass == null || pass.length() < 8) throw fail(400, "The password must be at least 8 characters");
            if (store.byPhone(phone) != null) throw fail(409, "This phone number is already registered, please sign in");
            Store.channel(r.j("channel"));
            User u = store.users.values().stream().filter(x -> !x.active && x.phone.equals(phone)).findFirst().orElseGet(() -> store.newUser(phone, pass));
            u.password = pass;
            store.sendOtp("register:" + u.id, phone);
            return o("cust_id", u.id);
        }
        if (r.is("POST", "auth/v1/register/otp")) {
            User u = store.users.get(String.valueOf(r.f.get("cust_id")));
            if (u == null || u.active) throw fail(404, "Please start the sign-up again");
            store.checkOtp("register:" + u.id, r.f.get("otp"));
            if (store.byPhone(u.phone) != null) throw fail(409, "This phone number is already registered, please sign in");
            u.active = true;
            return store.signIn(u);
        }
        if (r.is("POST", "auth/v1/login/verify_user")) {
            if (store.byPhone(Store.validPhone(r.f.get("username"))) == null) throw fail(404, "No account uses this phone number");
            String t = "chk-" + store.token();
            store.checks.add(t);
            return o("token", t);
        }
        if (r.is("POST", "auth/v1/login")) {
            User u = store.byPhone(Store.validPhone(r.f.get("username")));
            if (u == null) throw fail(404, "No account uses this phone number");
            if (!u.password.equals(r.f.get("password"))) throw fail(400, "Wrong phone number or password");
            return store.signIn(u);
        }
        if (r.is("GET", "auth/v1/forget")) {
            store.checkToken(r.header("X-Solmera-Check"));
            String phone = Store.validPhone(r.q.get("cust_phone"));
            Store.channel(r.q.get("channel"));
            if (store.byPhone(phone) == null) throw fail(404, "No account uses this phone number");
            store.sendOtp("forget:" + phone, phone);
            return o("time_to_next_attempt", 30);
        }
        if (r.is("POST", "auth/v1/forget/pin")) {
            String phone = Store.validPhone(r.f.get("cust_phone"));
            User u = store.byPhone(phone);
            if (u == null) throw fail(404, "No account uses this phone number");
            store.checkOtp("forget:" + phone, r.f.get("pin"));
            String t = "rst-" + store.token();
            store.resets.put(t, u.id);
            return o("reset_token", t, "cust_id", u.id);
        }
        if (r.is("POST", "auth/v1/forget/change")) {
            if (r.json == null) throw fail(400, "The request could not be read");
            String id = r.j("cust_id"), pass = r.j("new_password");
            if (id == null || !id.equals(store.resets.get(String.valueOf(r.j("reset_token")))))
                throw fail(403, "This reset request has expired, please start again");
            if (pass == null || pass.length() < 8) throw fail(400, "The password must be at least 8 characters");
            if (!pass.equals(r.j("re_new_password"))) throw fail(400, "The passwords do not match");
            store.resets.remove(r.j("reset_token"));
            User u = store.users.get(id);
            u.password = pass;
            store.signOut(u.id);
            return store.signIn(u);
        }
        if (r.is("DELETE", "auth/v1/logout")) {
            if (store.cur != null) store.sessions.remove(store.cur.token);
            store.cur = null;
            return o("token", store.anonymous());
        }
        if (r.is("DELETE", "auth/v1/user/delete")) {
            User u = store.user();
            store.signOut(u.id);
            store.users.remove(u.id);
            store.carts.remove("u:" + u.id);
            store.wishlists.remove(u.id);
            store.addresses.remove(u.id);
            return o("deleted", true, "message", "Your account was deleted");
        }
        if (r.is("GET", "auth/v1/phone/verify")) {
            User u = store.user();
            String phone = Store.validPhone(r.q.get("cust_phone"));
            Store.channel(r.q.get("channel"));
            if (phone.equals(u.phone)) throw fail(400, "This is already your phone number");
            if (store.byPhone(phone) != null) throw fail(409, "This phone number is used by another account");
            store.sendOtp("phone:" + u.id + ":" + phone, phone);
            return o("time_to_next_attempt", 30);
        }
        if (r.is("POST", "auth/v1/phone/change")) {
            User u = store.user();
            String phone = Store.validPhone(r.f.get("cust_phone"));
            store.checkOtp("phone:" + u.id + ":" + phone, r.f.get("pin"));
            if (store.byPhone(phone) != null) throw fail(409, "This phone number is used by another account");
            u.phone = phone;
            return o("token", store.cur.token, "user", store.userJson(u));
        }
        if (r.is("POST", "auth/v1/update_profile")) return updateProfile(store.user(), r.f);
        if (r.is("POST", "auth/v1/public/exchange")) {
            String old = r.f.get("old_token");
            if (J.empty(old)) throw fail(400, "old_token is required");
            Store.Sess s = store.sessions.get(old);
            if (s != null) return o("token", s.token, "cust_id", s.userId, "logged_in", s.userId != null);
            return o("token", store.anonymous(), "logged_in", false);
        }
        throw fail(404, "Not found");
    }

    private Object updateProfile(User u, Map<String, String> f) {
        String name = f.get("cust_name"), email = f.get("cust_email"), gender = f.get("cust_gender"), dob = f.get("cust_dob");
        if (name != null && name.isBlank()) throw fail(400, "Please enter your name");
        if (email != null && !email.isBlank() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(400, "Please enter a valid email address");
        if (gender != null && !gender.matches("male|female")) throw fail(400, "Please choose male or female");
        if (dob != null) {
            try {
                if (!LocalDate.parse(dob).isBefore(LocalDate.now())) throw fail(400, "Please enter a valid birth date");
            } catch (java.time.format.DateTimeParseException e) {
                throw fail(400, "Please enter a valid birth date");
            }
        }
        if (name != null) u.name = name.trim();
        if (email != null) u.email = email.trim();
        if (gender != null) u.gender = gender.equals("male") ? 1 : 2;
        if (dob != null) u.birthdate = dob;
        return o("user", store.userJson(u));
    }

    private Object search(Req r) {
        if (r.is("POST", "search/1/events")) return search.events(r.json);
        String app = r.header("X-Algolia-Application-Id"), key = r.header("X-Algolia-API-Key");
        search.auth(app != null ? app : r.q.get("x-algolia-application-id"), key != null ? key : r.q.get("x-algolia-api-key"));
        if (r.is("POST", "search/1/indexes/*/query")) return search.query(r.p(0), r.json);
        throw fail(404, "Not found");
    }

    // ---------------------------------------------------------------- web pages the API links to

    private Object web(Req r) {
        if (r.is("POST", "web/pay/*")) {
            Order o = order(r.p(0));
            o.paid = true;
            return o("paid", true, "order_id", o.id);
        }
        if (r.is("GET", "web/pay/*")) {
            Order o = order(r.p(0));
            String back = "{\"target\":\"order\",\"id\":\"" + o.id + "\"}";
            return html("Card payment", "<p>Order #" + o.id + ": <b>" + o.total + " IQD</b></p>" + (o.paid ? "<p>This order is paid.</p>"
                    : "<button id=pay onclick=\"fetch('" + store.base + "web/pay/" + o.id + "',{method:'POST'}).then(function(){"
                    + "document.getElementById('pay').outerHTML='<p>Paid</p>';if(window.Android)Android.popRootAndPush('" + back + "')})\">Pay now</button>"));
        }
        if (r.is("GET", "web/terms")) return html("Terms and privacy", "<p>Orders are delivered to every city. Items can be returned within 7 days.</p>");
        if (r.is("GET", "web/otp-help")) return html("Didn't get the code?", "<p>Check the number you entered, wait a minute and ask for a new code.</p>");
        throw fail(404, "Page not found");
    }

    private Order order(String id) {
        return store.orders.stream().filter(o -> o.id.equals(id)).findFirst().orElseThrow(() -> fail(404, "Order not found"));
    }

    private static Raw html(String title, String body) {
        String page = "<!doctype html><html><head><meta charset=utf-8><meta name=viewport content='width=device-width'><title>" + title
                + "</title></head><body style='font-family:sans-serif;padding:16px'><h2>" + title + "</h2>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
