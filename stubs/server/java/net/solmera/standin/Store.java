/*
 * Stand-in for the store API and search service (test support, not app code): the in-memory state
 * of the stand-in server (sessions and tokens, users, OTP codes, stock, carts with coupons,
 * wishlists, delivery addresses, orders, notifications) and the rules that change it.
 */
package net.solmera.standin;

import com.google.gson.JsonObject;
import net.solmera.standin.Catalog.Size;
import net.solmera.standin.Catalog.Var;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import static net.solmera.standin.J.fail;

final class Store {
    static final String[] STATUSES = {"placed", "confirmed", "shipped", "delivered"};

    final Catalog c;
    /** The search keys handed out by v2/configuration; the search endpoints accept only these. */
    final String appId = "STANDIN", apiKey = "standin-search-key";
    Consumer<String> log = s -> {
    };

    // Request context, set by the server before each call (requests run one at a time under the
    // store's lock).
    String lang = "en", base = "http://127.0.0.1/";
    Sess cur;

    static final class User {
        String id, phone, password, name, email, birthdate;
        int gender, points;
        boolean active;
    }

    static final class Sess {
        final String token, userId;

        Sess(String token, String userId) {
            this.token = token;
            this.userId = userId;
        }
    }

    static final class Cart {
        final LinkedHashMap<String, Integer> items = new LinkedHashMap<>();
        String coupon;
    }

    static final class Addr {
        String cityId, address, phone;
    }

    static final class Line {
        Size s;
        int qty, unit, orig;
    }

    static final class Order {
        String id, userId, pm, notes, coupon, cityId, address, phone;
        LocalDateTime created;
        int status, orig, subtotal, discount, delivery, fee, total;
        boolean cancelled, paid;
        final List<Line> lines = new ArrayList<>();
    }

    static final class Note {
        String id, userId, title, description, image;
        LocalDateTime created;
        JsonObject action;
    }

    record Totals(int orig, int subtotal, int coupon, String couponError, int count) {
        int total() {
            return subtotal - coupon;
        }
    }

    final Map<String, Sess> sessions = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Integer> stock = new HashMap<>();
    final Map<String, Cart> carts = new HashMap<>();
    final Map<String, LinkedHashSet<String>> wishlists = new HashMap<>();
    final Map<String, Addr> addresses = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    /** OTP codes by purpose key; lastOtp by phone (for tests); reset tokens; pending phone changes. */
    final Map<String, String> otps = new HashMap<>(), lastOtp = new HashMap<>(), resets = new HashMap<>();
    final Map<String, Long> otpSent = new HashMap<>();
    final Map<String, Integer> otpTries = new HashMap<>();
    final Set<String> checks = new HashSet<>(), backInStock = new LinkedHashSet<>();
    final List<JsonObject> searchEvents = new ArrayList<>();
    private final SecureRandom rnd = new SecureRandom();
    private int seq;

    Store(Catalog c) {
        this.c = c;
        reset();
    }

    void reset() {
        sessions.clear();
        users.clear();
        stock.clear();
        carts.clear();
        wishlists.clear();
        addresses.clear();
        orders.clear();
        notes.clear();
        otps.clear();
        otpSent.clear();
        otpTries.clear();
        lastOtp.clear();
        resets.clear();
        checks.clear();
        backInStock.clear();
        searchEvents.clear();
        seq = 0;
        cur = null;
        c.size.values().forEach(s -> stock.put(s.id, s.stock));
        int n = 0;
        for (Catalog.Note cn : c.notifications) {
            Note note = new Note();
            note.id = "n" + (++n);
            note.title = cn.en;
            note.description = cn.den;
            note.image = cn.color;
            note.created = LocalDateTime.now().minusDays(n);
            note.action = J.o("target", cn.target, "id", cn.id);
            notes.add(note);
        }
        for (Catalog.SeedUser su : c.users) {
            User u = newUser(su.phone, su.password);
            u.active = true;
            u.name = su.name;
            u.email = su.email;
            u.gender = su.gender;
            u.birthdate = su.birthdate;
            Addr a = new Addr();
            a.cityId = "1";
            a.address = "Karrada, street 62, house 7";
            a.phone = "0" + su.phone;
            addresses.put(u.id, a);
            int age = 10;
            for (List<List<Object>> lines : su.orders) {
                Cart cart = new Cart();
                for (List<Object> l : lines) cart.items.put((String) l.get(0), ((Number) l.get(1)).intValue());
                Order o = order(u, cart, "cod", "");
                o.created = LocalDateTime.now().minusDays(age).withNano(0);
                o.status = age > 5 ? 3 : 2;
                o.paid = true;
                age -= 8;
            }
        }
    }

    // ---------------------------------------------------------------- sessions and users

    String token() {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    String anonymous() {
        Sess s = new Sess("anon-" + token(), null);
        sessions.put(s.token, s);
        return s.token;
    }

    User user() {
        User u = cur == null || cur.userId == null ? null : users.get(cur.userId);
        if (u == null) throw fail(401, "Please sign in to continue");
        return u;
    }

    User userOrNull() {
        return cur == null || cur.userId == null ? null : users.get(cur.userId);
    }

    String owner() {
        if (cur == null) throw fail(401, "Please sign in to continue");
        return cur.userId != null ? "u:" + cur.userId : "t:" + cur.token;
    }

    String ownerOrNone() {
        return cur == null ? "" : owner();
    }

    Cart cart() {
        return carts.computeIfAbsent(owner(), k -> new Cart());
    }

    Cart cartOrNull() {
        return cur == null ? null : carts.get(cur.userId != null ? "u:" + cur.userId : "t:" + cur.token);
    }

    Set<String> wishlist() {
        User u = userOrNull();
        return u == null ? Set.of() : wishlists.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    /** Canonical Iraqi mobile number (10 digits starting with 7), or null. */
    static String phone(String raw) {
        if (raw == null) return null;
        String d = raw.replaceAll("[^0-9]", "");
        if (d.startsWith("00")) d = d.substring(2);
        if (d.startsWith("964")) d = d.substring(3);
        if (d.startsWith("0")) d = d.substring(1);
        return d.length() == 10 && d.startsWith("7") ? d : null;
    }

    static String validPhone(String raw) {
        String p = phone(raw);
        if (p == null) throw fail(400, "Please enter a valid phone number");
        return p;
    }

    User byPhone(String phone) {
        return users.values().stream().filter(u -> u.active && u.phone.equals(phone)).findFirst().orElse(null);
    }

    User newUser(String phone, String password) {
        User u = new User();
        u.id = String.valueOf(5000 + (++seq));
        u.phone = phone;
        u.password = password;
        users.put(u.id, u);
        return u;
    }

    /** Starts a signed-in session; a guest cart of the calling session moves into the user's cart. */
    JsonObject signIn(User u) {
        Sess s = new Sess("user-" + token(), u.id);
        sessions.put(s.token, s);
        if (cur != null && cur.userId == null) {
            Cart guest = carts.remove("t:" + cur.token);
            if (guest != null) {
                Cart mine = carts.computeIfAbsent("u:" + u.id, k -> new Cart());
                guest.items.forEach((k, v) -> mine.items.merge(k, v, (a, b) -> Math.min(a + b, maxQty(c.size.get(k)))));
                if (mine.coupon == null) mine.coupon = guest.coupon;
            }
        }
        cur = s;
        return J.o("token", s.token, "user", userJson(u));
    }

    void signOut(String userId) {
        sessions.values().removeIf(s -> userId.equals(s.userId));
    }

    JsonObject userJson(User u) {
        return J.o("id", u.id, "name", u.name, "phone", "0" + u.phone, "email", u.email, "gender", u.gender, "birthdate", u.birthdate);
    }

    void checkToken(String t) {
        if (J.empty(t) || !checks.contains(t)) throw fail(403, "The request could not be verified, please try again");
    }

    static void channel(String ch) {
        if (!Set.of("sms", "whatsapp", "call").contains(String.valueOf(ch))) throw fail(400, "Please choose how to receive the code");
    }

    /** Makes a 6-digit code for a purpose and "sends" it: the SMS gateway here is the log. */
    void sendOtp(String key, String phone) {
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        otps.put(key, code);
        otpSent.put(key, System.currentTimeMillis());
        otpTries.remove(key);
        lastOtp.put(phone, code);
        log.accept("[otp] " + phone + " " + code);
    }

    /** A code is good for 10 minutes and 5 wrong tries. */
    void checkOtp(String key, String code) {
        String want = otps.get(key);
        if (want != null && System.currentTimeMillis() - otpSent.get(key) > 600_000) want = null;
        if (want == null) {
            otps.remove(key);
            throw fail(400, "The code has expired, please request a new one");
        }
        if (!want.equals(code)) {
            if (otpTries.merge(key, 1, Integer::sum) >= 5) otps.remove(key);
            throw fail(400, "The code you entered is incorrect");
        }
        otps.remove(key);
    }

    // ---------------------------------------------------------------- stock and prices

    int stock(Size s) {
        return stock.getOrDefault(s.id, 0);
    }

    int maxQty(Size s) {
        return Math.min(stock(s), s.max);
    }

    static int unit(Size s) {
        return s.v.p.price + s.extra;
    }

    static int sale(Size s) {
        return (int) (Math.round(unit(s) * (100 - s.v.p.disc) / 100.0 / 250) * 250);
    }

    /** The size a card or page shows first: the first one in stock, else the first. */
    Size firstSize(Var v) {
        return v.sizes.stream().filter(s -> stock(s) > 0).findFirst().orElse(v.sizes.get(0));
    }

    Var firstVar(Catalog.Product p) {
        return p.vars.stream().filter(this::available).findFirst().orElse(p.vars.get(0));
    }

    boolean available(Var v) {
        return v.sizes.stream().anyMatch(s -> stock(s) > 0);
    }

    /** A variation by its id, or the first variation of a product id. */
    Var var(String id) {
        Var v = c.var.get(id);
        if (v == null && c.product.containsKey(id)) v = firstVar(c.product.get(id));
        if (v == null) throw fail(404, "This product is no longer available");
        return v;
    }

    // ---------------------------------------------------------------- cart and coupons

    int inCart(Size s) {
        Cart cart = cartOrNull();
        return cart == null ? 0 : cart.items.getOrDefault(s.id, 0);
    }

    Size addToCart(String varId, String sizeId, int qty) {
        Var v = J.empty(varId) && c.size.containsKey(sizeId) ? c.size.get(sizeId).v : var(varId);
        Size s = sizeOf(v, sizeId);
        if (qty <= 0) throw fail(400, "The quantity must be at least 1");
        if (stock(s) == 0) throw fail(409, "This size is out of stock");
        Cart cart = cart();
        int now = cart.items.getOrDefault(s.id, 0) + qty;
        if (now > maxQty(s)) throw fail(400, "You can order at most " + maxQty(s) + " of this item");
        cart.items.put(s.id, now);
        return s;
    }

    Size removeFromCart(String varId, String sizeId, int qty) {
        Size s = sizeOf(var(varId), sizeId);
        Cart cart = cart();
        Integer now = cart.items.get(s.id);
        if (now == null) throw fail(404, "This item is not in your cart");
        if (now - Math.max(qty, 1) <= 0) cart.items.remove(s.id);
        else cart.items.put(s.id, now - Math.max(qty, 1));
        return s;
    }

    private Size sizeOf(Var v, String sizeId) {
        if (J.empty(sizeId)) {
            if (v.sizes.size() == 1) return v.sizes.get(0);
            throw fail(400, "Please choose a size");
        }
        Size s = c.size.get(sizeId);
        if (s == null || s.v != v) throw fail(404, "This size is not available for this product");
        return s;
    }

    Totals totals(Cart cart) {
        int orig = 0, sub = 0, count = 0, disc = 0;
        for (var e : cart.items.entrySet()) {
            Size s = c.size.get(e.getKey());
            orig += unit(s) * e.getValue();
            sub += sale(s) * e.getValue();
            count += e.getValue();
        }
        String err = null;
        if (cart.coupon != null) {
            try {
                disc = couponValue(cart.coupon, sub);
            } catch (J.Fail f) {
                err = f.getMessage();
            }
        }
        return new Totals(orig, sub, disc, err, count);
    }

    int couponValue(String code, int subtotal) {
        Catalog.Coupon cp = c.coupons.stream().filter(x -> x.code.equalsIgnoreCase(code.trim())).findFirst().orElse(null);
        if (cp == null) throw fail(400, "This coupon code is not valid");
        if (cp.expired) throw fail(400, "This coupon has expired");
        if (subtotal == 0) throw fail(400, "Your cart is empty");
        if (subtotal < cp.min) throw fail(400, "Add items worth " + (cp.min - subtotal) + " IQD more to use this coupon");
        int d = cp.percent > 0 ? subtotal * cp.percent / 100 : cp.amount;
        if (cp.max > 0) d = Math.min(d, cp.max);
        return Math.min(d, subtotal);
    }

    JsonObject applyCoupon(String code) {
        if (J.empty(code)) throw fail(400, "Please enter a coupon code");
        Cart cart = cart();
        couponValue(code, totals(cart).subtotal());
        cart.coupon = code.trim().toUpperCase();
        return couponMeta(cart);
    }

    JsonObject cancelCoupon() {
        Cart cart = cart();
        cart.coupon = null;
        return couponMeta(cart);
    }

    String checkoutId() {
        return "chk-" + Integer.toHexString(owner().hashCode());
    }

    JsonObject couponMeta(Cart cart) {
        Totals t = totals(cart);
        return J.o("info", J.o("meta", J.o("checkout_id", checkoutId(), "coupon_id", cart.coupon == null ? null : "cp-" + cart.coupon,
                "coupon", cart.coupon, "discount", t.coupon())));
    }

    // ---------------------------------------------------------------- checkout and orders

    List<Object> city(String id) {
        return c.cities.stream().filter(x -> x.get(0).equals(id)).findFirst().orElse(null);
    }

    void setAddress(User u, String cityId, String address, String phone) {
        if (city(cityId) == null) throw fail(400, "Please choose your city");
        if (J.empty(address) || address.trim().length() < 5) throw fail(400, "Please enter your full address");
        Addr a = new Addr();
        a.cityId = cityId;
        a.address = address.trim();
        a.phone = "0" + validPhone(phone);
        addresses.put(u.id, a);
    }

    Catalog.PayMethod payMethod(String id) {
        return c.paymentMethods.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    void checkStock(Cart cart) {
        for (var e : cart.items.entrySet()) {
            Size s = c.size.get(e.getKey());
            if (e.getValue() > stock(s))
                throw fail(409, s.v.p.name(lang) + " (" + s.title + ") has only " + stock(s) + " left, please update your cart");
        }
    }

    Order finish(User u, String pm, String notes) {
        Cart cart = cart();
        if (cart.items.isEmpty()) throw fail(400, "Your cart is empty");
        if (addresses.get(u.id) == null) throw fail(400, "Please choose your delivery address");
        Catalog.PayMethod m = payMethod(pm);
        if (m == null) throw fail(400, "Please choose a payment method");
        if (m.disabled) throw fail(400, "This payment method is not available");
        checkStock(cart);
        Order o = order(u, cart, pm, notes);
        o.lines.forEach(l -> stock.merge(l.s.id, -l.qty, Integer::sum));
        cart.items.clear();
        cart.coupon = null;
        u.points += o.total / 1000;
        note(u, "Order #" + o.id + " placed", "We received your order and will confirm it soon.", o);
        return o;
    }

    private Order order(User u, Cart cart, String pm, String notes) {
        Totals t = totals(cart);
        Addr a = addresses.get(u.id);
        Order o = new Order();
        o.id = String.valueOf(100000 + (++seq));
        o.userId = u.id;
        o.pm = pm;
        o.notes = notes == null ? "" : notes;
        o.coupon = t.coupon() > 0 ? cart.coupon : null;
        o.cityId = a.cityId;
        o.address = a.address;
        o.phone = a.phone;
        o.created = LocalDateTime.now().withNano(0);
        o.orig = t.orig();
        o.subtotal = t.subtotal();
        o.discount = t.coupon();
        o.delivery = ((Number) city(a.cityId).get(3)).intValue();
        o.fee = payMethod(pm).fee;
        o.total = t.total() + o.delivery + o.fee;
        o.paid = !payMethod(pm).online;
        for (var e : cart.items.entrySet()) {
            Line l = new Line();
            l.s = c.size.get(e.getKey());
            l.qty = e.getValue();
            l.unit = sale(l.s);
            l.orig = unit(l.s);
            o.lines.add(l);
        }
        orders.add(0, o);
        return o;
    }

    List<Order> orders(User u) {
        return orders.stream().filter(o -> o.userId.equals(u.id)).toList();
    }

    Order order(User u, String id) {
        return orders(u).stream().filter(o -> o.id.equals(id)).findFirst()
                .orElseThrow(() -> fail(404, "Order not found"));
    }

    Order cancel(User u, String id) {
        Order o = order(u, id);
        if (o.cancelled || o.status >= 2) throw fail(409, "This order can no longer be cancelled");
        o.cancelled = true;
        o.lines.forEach(l -> stock.merge(l.s.id, l.qty, Integer::sum));
        u.points = Math.max(0, u.points - o.total / 1000);
        note(u, "Order #" + o.id + " cancelled", "Your order was cancelled.", o);
        return o;
    }

    /** Test hook: moves an order one status on (placed, confirmed, shipped, delivered). */
    Order advance(String id) {
        Order o = orders.stream().filter(x -> x.id.equals(id)).findFirst().orElseThrow(() -> fail(404, "Order not found"));
        if (!o.cancelled && o.status < 3) {
            o.status++;
            User u = users.get(o.userId);
            if (u != null) note(u, "Order #" + o.id + " " + STATUSES[o.status], "Your order is " + STATUSES[o.status] + ".", o);
        }
        return o;
    }

    private void note(User u, String title, String text, Order o) {
        Note n = new Note();
        n.id = "n" + (++seq);
        n.userId = u.id;
        n.title = title;
        n.description = text;
        n.image = "#43A047";
        n.created = LocalDateTime.now().withNano(0);
        n.action = J.o("target", "order", "id", o.id);
        notes.add(0, n);
    }

    List<Note> notes() {
        User u = userOrNull();
        return notes.stream().filter(n -> n.userId == null || u != null && n.userId.equals(u.id))
                .sorted((a, b) -> b.created.compareTo(a.created)).toList();
    }
}
