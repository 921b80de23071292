/*
 * Stand-in for the store API and search service (test support, not app code): builds the JSON the
 * app reads (the model shapes of shared/api.md section 3 and notes/keys.md, and the block pages of
 * section 4: home, explore, presets, category levels, listings with facets and sort, the product
 * page, cart, wishlist, checkout and orders) from the catalog and the current state.
 */
package net.solmera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.solmera.standin.Catalog.Brand;
import net.solmera.standin.Catalog.Cat;
import net.solmera.standin.Catalog.Group;
import net.solmera.standin.Catalog.Product;
import net.solmera.standin.Catalog.Size;
import net.solmera.standin.Catalog.Var;
import net.solmera.standin.Store.Order;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IntSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static net.solmera.standin.J.a;
import static net.solmera.standin.J.fail;
import static net.solmera.standin.J.list;
import static net.solmera.standin.J.o;

final class Pages {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final int BLOCKS_PER_PAGE = 4, FEED_PAGE = 6;
    static final String BLUE = "#1E7AC7";

    final Store s;
    final Catalog c;

    Pages(Store s) {
        this.s = s;
        this.c = s.c;
    }

    // ---------------------------------------------------------------- small shapes

    String img(String hex) {
        return s.base + "img/" + hex.replace("#", "") + ".png";
    }

    static JsonObject price(int value, Integer orig) {
        return o("value", String.valueOf(value), "orig_value", orig == null ? null : String.valueOf(orig), "currency", "IQD");
    }

    static JsonObject priceOf(Size z) {
        int sale = Store.sale(z), unit = Store.unit(z);
        return price(sale, sale < unit ? unit : null);
    }

    static JsonObject act(String target, String id) {
        return o("target", target, "id", id);
    }

    static JsonObject titles(String en, String ar) {
        return o("AR", ar == null ? en : ar, "EN", en, "KU", en);
    }

    static JsonObject tag(String text, String bg) {
        return o("title", titles(text, null), "bg_color", bg, "fg_color", "#FFFFFF");
    }

    static JsonObject block(String id, String type, JsonArray content, JsonObject props) {
        return o("id", id, "type", type, "content", content == null ? new JsonArray() : content,
                "properties", props == null ? new JsonObject() : props);
    }

    static JsonObject paged(List<JsonObject> blocks, String cursor, JsonObject info) {
        return o("content", list(blocks), "pagination", o("cursor", cursor), "info", info);
    }

    static int num(String v, int def) {
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    JsonObject startTag(Product p) {
        return p.disc > 0 ? tag("-" + p.disc + "%", "#D32F2F") : null;
    }

    JsonObject endTag(Product p) {
        return p.express ? tag(tr("Express", "سريع"), "#1E88E5") : p.isNew ? tag(tr("New", "جديد"), "#43A047") : null;
    }

    // ---------------------------------------------------------------- product shapes

    JsonObject card(Var v) {
        Product p = v.p;
        Store.Cart cart = s.cartOrNull();
        boolean inCart = cart != null && v.sizes.stream().anyMatch(z -> cart.items.containsKey(z.id));
        return o("id", v.id, "action", act("product", v.id), "cta_action", act("open-product-bottom-sheet", v.id),
                "rating", String.valueOf(p.rating), "rating_count", p.rc, "price", priceOf(s.firstSize(v)),
                "title", titles(p.en, p.ar), "category", p.l4.name(s.lang), "image", img(v.hex),
                "url", s.base + "product/" + v.id, "is_express", p.express, "is_favorite", s.wishlist().contains(v.id),
                "discount", p.disc, "brand_alias", p.brand, "brand", c.brand(p.brand).name, "start_tag", startTag(p),
                "end_tag", endTag(p), "in_cart", inCart, "checked", true, "objectID", p.id,
                "colors", p.vars.stream().map(x -> x.hex).toList(),
                "delivery_time", p.express ? "Delivery in 1-2 days" : "Delivery in 3-5 days");
    }

    JsonArray cards(List<Product> ps) {
        return list(ps.stream().map(p -> card(s.firstVar(p))).toList());
    }

    JsonObject variation(Var v, boolean selected) {
        int total = v.sizes.stream().mapToInt(s::stock).sum();
        return o("id", v.id, "action", act("LOCAL_VARIATION_COLOR", v.id), "title", c.colorName(v.color, s.lang),
                "color", v.hex, "image", img(v.hex), "is_available", total > 0, "is_limited", total > 0 && total <= 3,
                "selected", selected, "label_group", tr("Colour", "اللون"));
    }

    JsonObject size(Size z, boolean selected) {
        int st = s.stock(z);
        JsonObject style = o("type", "rounded", "value", 8, "border_color", selected ? BLUE : "#E0E0E0", "border_width", 1,
                "text_color", st == 0 ? "#9E9E9E" : "#212121", "background", "#FFFFFF");
        JsonArray buttons = null;
        if (st == 0) {
            boolean asked = s.backInStock.contains(s.ownerOrNone() + "|" + z.id);
            buttons = a(o("text", asked ? tr("We'll notify you", "سنُعلمك") : tr("Notify me when available", "أعلمني عند التوفر"),
                    "action", o("target", "post-request", "id", s.base + "content/v1/items/" + z.id + "/notify",
                            "payload", "{\"size_id\":\"" + z.id + "\"}"),
                    "style", o("type", "rounded", "value", 8, "background", BLUE, "text_color", "#FFFFFF", "weight", "bold"),
                    "disabled", asked));
        }
        return o("id", z.id, "action", act("LOCAL_VARIATION_SIZE", z.id), "title", z.title, "is_available", st > 0,
                "availability", st == 0 ? tr("Out of stock", "نفد من المخزون") : st <= 3 ? tr("Only " + st + " left", "بقي " + st + " فقط") : tr("In stock", "متوفر"),
                "is_limited", st > 0 && st <= 3, "disabled", st == 0, "style", style, "max_qty", s.maxQty(z),
                "in_cart_qty", s.inCart(z), "label_group", tr("Size", "المقاس"), "buttons", buttons);
    }

    JsonObject meta(Var v, Size z) {
        Product p = v.p;
        return o("product_id", p.id, "name", p.en, "brand", c.brand(p.brand).name, "discount", p.disc, "price", Store.sale(z),
                "original_price", Store.unit(z), "image_url", img(v.hex), "url", s.base + "product/" + v.id,
                "category", p.l4.en, "cart_id", Math.abs(s.ownerOrNone().hashCode() % 100000));
    }

    JsonObject cartItem(Size z, int qty, int unit, int orig) {
        Var v = z.v;
        return o("id", v.id, "action", act("product", v.id), "title", v.p.name(s.lang), "image", img(v.hex), "tag", startTag(v.p),
                "variation", o("id", v.id, "value", v.hex, "label", c.colorName(v.color, s.lang)),
                "size", o("id", z.id, "value", z.title, "label", z.title), "quantity", qty,
                "max_qty", Math.max(s.maxQty(z), qty), "rating_count", v.p.rc, "price", price(unit, orig > unit ? orig : null));
    }

    JsonObject addToCartInfo(Size z) {
        return o("info", o("variation", variation(z.v, true), "size", size(z, true), "meta", meta(z.v, z)));
    }

    /** With a chosen colour (variation_id) the answer carries that colour's sizes only. */
    JsonObject variations(String id, String variationId) {
        Var v = s.var(J.empty(variationId) ? id : variationId);
        return o("info", o("variation_title", tr("Colour", "اللون"), "size_title", tr("Size", "المقاس"),
                "sizes", list(v.sizes.stream().map(z -> size(z, false)).toList()),
                "variations", J.empty(variationId) ? list(v.p.vars.stream().map(x -> variation(x, x == v)).toList()) : null));
    }

    // ---------------------------------------------------------------- product scopes, filters, sort

    record Scope(String type, String alias, String name, List<Product> items, JsonObject profile) {
    }

    Scope scope(String type, String alias) {
        List<Product> all = c.products;
        switch (type) {
            case "brand", "merchant" -> {
                boolean m = type.equals("merchant");
                Brand b = m ? c.merchant(alias) : c.brand(alias);
                if (b == null) throw fail(404, m ? "Store not found" : "Brand not found");
                List<Product> items = all.stream().filter(p -> alias.equals(m ? p.merchant : p.brand)).toList();
                JsonArray badges = a(o("radius", 8, "bg_color", "#F1F3F4", "icon", img("7A7D82"), "text", items.size() + " products", "fg_color", "#424242"));
                if (b.verified) badges.add(o("radius", 8, "bg_color", "#E3F2FD", "icon", img("1565C0"), "text", "Verified", "fg_color", "#1565C0"));
                return new Scope(type, alias, b.name, items, o("id", b.alias, "alias", b.alias, "cover", img(b.color), "image", img(b.color), "name", b.name, "badges", badges));
            }
            case "collection", "static" -> {
                Group g = type.equals("static") ? c.statik(alias) : c.collection(alias);
                if (g == null && type.equals("static")) return scope("item-browse", alias);
                if (g == null && c.cat.containsKey(alias)) return scope("l" + c.cat.get(alias).level, alias);
                if (g == null) throw fail(404, "Collection not found");
                List<Product> items = all.stream().filter(p -> c.matches(g, p)).toList();
                if (g.items != null) items = g.items.stream().map(c.product::get).toList();
                return new Scope(type, alias, g.name(s.lang), items, null);
            }
            case "item-browse" -> {
                String id = alias.split("-")[0];
                if (!c.product.containsKey(id) && !c.var.containsKey(id)) throw fail(404, "Page not found");
                Product p0 = s.var(id).p;
                List<Product> items = all.stream().filter(p -> p != p0 && p.l4.up == p0.l4.up).toList();
                if (items.isEmpty()) items = all.stream().filter(p -> p != p0 && p.l4.path().get(0) == p0.l4.path().get(0)).toList();
                return new Scope(type, alias, "Similar to " + p0.name(s.lang), items, null);
            }
            case "l1", "l2", "l3", "l4" -> {
                Cat k = c.cat.get(alias);
                if (k == null || k.level != type.charAt(1) - '0') throw fail(404, "Category not found");
                return new Scope(type, alias, k.name(s.lang), all.stream().filter(p -> p.l4.within(k)).toList(), null);
            }
            case "home", "explore" -> {
                return new Scope(type, alias, "All products", all, null);
            }
            default -> throw fail(404, "Page not found");
        }
    }

    int sortPrice(Product p) {
        return Store.sale(s.firstSize(s.firstVar(p)));
    }

    List<Product> filter(List<Product> in, Map<String, String> q) {
        List<Product> out = new ArrayList<>(in);
        for (var e : q.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith("filter[") || !k.endsWith("]") || J.empty(e.getValue())) continue;
            String param = k.substring(7, k.length() - 1);
            Set<String> vals = new LinkedHashSet<>(List.of(e.getValue().split(",")));
            switch (param) {
                case "brand" -> out.removeIf(p -> !vals.contains(p.brand));
                case "merchant" -> out.removeIf(p -> !vals.contains(p.merchant));
                case "l1_division", "l2_division", "l3_division", "l4_division", "category" ->
                        out.removeIf(p -> p.l4.path().stream().noneMatch(x -> vals.contains(x.alias)));
                case "hex_color", "color" -> out.removeIf(p -> p.vars.stream().noneMatch(v -> vals.contains(v.color)));
                case "size" -> out.removeIf(p -> p.vars.stream().flatMap(v -> v.sizes.stream())
                        .noneMatch(z -> vals.contains(z.title) && s.stock(z) > 0));
                case "price" -> {
                    List<Integer> b = vals.stream().map(x -> num(x.replaceAll("\\..*", ""), -1)).filter(x -> x >= 0).sorted().toList();
                    if (!b.isEmpty())
                        out.removeIf(p -> sortPrice(p) < b.get(0) || sortPrice(p) > b.get(b.size() - 1));
                }
                case "q" -> out.removeIf(p -> !(p.en + " " + p.ar).toLowerCase().contains(e.getValue().toLowerCase()));
                case "express" -> out.removeIf(p -> !p.express);
                case "discount" -> out.removeIf(p -> p.disc == 0);
                default -> {
                }
            }
        }
        return out;
    }

    List<Product> sort(List<Product> in, String key) {
        Comparator<Product> cmp = switch (key == null ? "" : key) {
            case "newest" -> Comparator.comparing((Product p) -> !p.isNew).thenComparing(p -> p.id, Comparator.reverseOrder());
            case "price_asc" -> Comparator.comparingInt(this::sortPrice);
            case "price_desc" -> Comparator.comparingInt(this::sortPrice).reversed();
            case "discount" -> Comparator.comparingInt((Product p) -> -p.disc);
            case "rating" -> Comparator.comparingDouble((Product p) -> -p.rating);
            case "popular" -> Comparator.comparingInt((Product p) -> -p.rc);
            default -> null;
        };
        List<Product> out = new ArrayList<>(in);
        if (cmp != null) out.sort(cmp);
        return out;
    }

    JsonArray sortOptions() {
        return a(o("key", "sort=popular", "name", "Most popular"),
                o("key", "sort=newest", "name", "Newest"),
                o("key", "sort=price_asc", "name", "Price: low to high"),
                o("key", "sort=price_desc", "name", "Price: high to low"),
                o("key", "sort=discount", "name", "Biggest discount"),
                o("key", "sort=rating", "name", "Top rated"));
    }

    JsonObject brandMeta(String link, String title, String type, String alias) {
        return o("shareable_link", link, "context", title,
                "collection_meta", a(o("key", "context_type", "value", type), o("key", "context_alias", "value", alias)));
    }

    /** A product listing page (first page and later pages share the shape, see api.md C16). */
    JsonObject listing(String type, String alias, Map<String, String> q) {
        Scope sc = scope(type, alias);
        List<Product> items = filter(sc.items(), q);
        if (q.containsKey("sort") || !type.equals("collection")) items = sort(items, q.getOrDefault("sort", "popular"));
        int limit = Math.max(1, num(q.get("limit"), 20)), off = Math.max(0, num(q.get("cursor"), 0));
        List<Product> page = items.subList(Math.min(off, items.size()), Math.min(off + limit, items.size()));
        Set<String> colours = q.entrySet().stream().filter(e -> e.getKey().matches("filter\\[(hex_)?color]"))
                .flatMap(e -> List.of(e.getValue().split(",")).stream()).collect(Collectors.toSet());
        JsonArray content = list(page.stream().map(p -> card(p.vars.stream()
                .filter(v -> colours.contains(v.color) && s.available(v)).findFirst().orElse(s.firstVar(p)))).toList());
        List<JsonObject> blocks = new ArrayList<>();
        if (type.matches("l[123]")) {
            blocks.add(grid("items-" + alias + "-children", c.cat.get(alias).children.stream()
                    .map(k -> gridItem(k.alias, act("l" + k.level + "-items", k.alias), k.color, k.name(s.lang))).toList(), 4, 1, "horizontal", 1.0));
        } else if (type.equals("collection") || type.equals("static")) {
            blocks.add(block("items-" + alias + "-banner", "photo", a(o("id", alias, "url", img("FF7043"), "type", "photo")), o("ratio", 3.0)));
        }
        JsonObject info = o("meta", brandMeta(s.base + type + "/" + alias, sc.name(), type, alias), "name", sc.name(),
                "sort", sortOptions(), "profile", sc.profile(), "blocks", list(blocks));
        return o("content", content, "pagination", o("cursor", off + limit < items.size() ? String.valueOf(off + limit) : null), "info", info);
    }

    // ---------------------------------------------------------------- facets

    static final Map<String, String> FACETS = Map.of("l1_division", "Category", "l4_division", "Type", "hex_color", "Colour",
            "brand", "Brand", "size", "Size", "price", "Price");

    /**
     * The filter groups of a listing (L3Facets), the top 10 values a group unless full; a value's
     * key goes into filter[<facet key>]. The app shows fewer inline and a "Show all" when more came.
     */
    JsonArray facets(String type, String alias, boolean full) {
        List<Product> items = scope(type.isEmpty() ? "home" : type, alias).items();
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Product p : items) {
            Cat l1 = p.l4.path().get(0);
            add(groups, seen, "l1_division", l1.alias, l1.name(s.lang), l1.name(s.lang));
            add(groups, seen, "l4_division", p.l4.alias, p.l4.name(s.lang), p.l4.name(s.lang));
            for (Var v : p.vars) {
                add(groups, seen, "hex_color", v.color, c.colorName(v.color, s.lang), v.hex);
                for (Size z : v.sizes) if (!z.title.equals("One size")) add(groups, seen, "size", z.title, z.title, z.title);
            }
            Brand b = c.brand(p.brand);
            add(groups, seen, "brand", b.alias, b.name, img(b.color));
        }
        if (!items.isEmpty()) {
            IntSummaryStatistics ps = items.stream().mapToInt(this::sortPrice).summaryStatistics();
            groups.put("price", List.of(facetValue("price", String.valueOf(ps.getMin()), "Min", String.valueOf(ps.getMin())),
                    facetValue("price", String.valueOf(ps.getMax()), "Max", String.valueOf(ps.getMax()))));
        }
        JsonArray out = new JsonArray();
        groups.forEach((k, vals) -> {
            if (k.equals("l1_division") && (type.matches("l\\d") || vals.size() < 2) || k.equals("l4_division") && type.equals("l4")
                    || k.equals("brand") && type.equals("brand")) return;
            out.add(o("title", FACETS.get(k), "type", k, "key", k, "content", list(full ? vals : vals.subList(0, Math.min(10, vals.size())))));
        });
        return out;
    }

    private void add(Map<String, List<JsonObject>> groups, Set<String> seen, String facet, String key, String name, String value) {
        if (seen.add(facet + "|" + key)) groups.computeIfAbsent(facet, x -> new ArrayList<>()).add(facetValue(facet, key, name, value));
    }

    static JsonObject facetValue(String facet, String key, String name, String value) {
        return o("id", key, "key", key, "name", name, "value", value, "param", facet);
    }

    JsonObject fullFacet(String path, String type, String alias) {
        for (var f : facets(type, alias, true)) {
            JsonObject g = f.getAsJsonObject();
            if (path.equals(J.str(g, "type")) || path.equals(J.str(g, "key")))
                return o("info", o("title", g.get("title"), "type", g.get("type"), "key", g.get("key")), "content", g.get("content"));
        }
        throw fail(404, "Filter not found");
    }

    // ---------------------------------------------------------------- content blocks

    JsonObject gridItem(String id, JsonObject action, String color, String title) {
        return o("id", id, "action", action, "image", img(color), "title", title);
    }

    JsonObject grid(String id, List<JsonObject> items, int cols, int rows, String direction, double ratio) {
        return block(id, "grid", list(items), o("ratio", ratio, "shape", o("type", "rounded", "value", 10), "cols", cols, "rows", rows,
                "direction", direction, "has_titles", true, "has_shadow", false, "left_right_margins", 16, "top_bottom_margins", 8,
                "line_spacing", 8, "interitem_spacing", 8));
    }

    JsonObject gridProducts(String id, String title, JsonObject action, List<Product> items) {
        return block(id, "grid-products", cards(items.subList(0, Math.min(10, items.size()))), productProps(title, action, null));
    }

    JsonObject productProps(String title, JsonObject action, String fetchFrom) {
        return o("has_favourite_btn", true, "title", title, "action", action, "image_ratio", "1", "has_cart_btn", true, "title_lines", 2,
                "should_show_title", true, "should_show_brand", true, "should_show_rating", true, "should_show_variations", true,
                "cta_btn", o("style", "outlined", "title", tr("Add to cart", "أضف إلى السلة"), "icon_shape", o("type", "rounded", "value", 8, "border_color", BLUE, "border_width", 1)),
                "fetch_from", fetchFrom);
    }

    JsonObject layout(String id, String title, List<JsonObject> children, JsonObject cta) {
        return block(id, "layout", list(children), o("title", title, "type", "section", "is_expanded", true,
                "background", o("type", "color", "value", "#F7F7F7"), "title_color", "#212121", "cta_button", cta));
    }

    JsonObject button(String id, String title, JsonObject action) {
        return block(id, "button", a(o("id", id, "action", action, "title", title)), o("style", "outlined"));
    }

    /** The products of a feed context ("type~alias"), most popular first. */
    List<Product> feedItems(String ctx) {
        String[] t = ctx.split("~", 2);
        return sort(scope(t[0], t.length > 1 ? t[1] : "").items(), "popular");
    }

    /** Rows of two products for infinity scroll; every row points at the next slice of the feed. */
    List<JsonObject> feed(String ctx, int offset) {
        List<Product> items = feedItems(ctx);
        int end = Math.min(offset + FEED_PAGE, items.size());
        String next = s.base + "content/v1/feed/" + ctx + "/" + end;
        List<JsonObject> rows = new ArrayList<>();
        for (int i = offset; i < end; i += 2)
            rows.add(block("feed-" + ctx + "-" + i, "infinity-scroll-grid-products", cards(items.subList(i, Math.min(i + 2, end))),
                    productProps(i == 0 ? tr("More to explore", "اكتشف المزيد") : null, null, next)));
        return rows;
    }

    /**
     * A block page: BLOCKS_PER_PAGE blocks per page (cursor = block offset), then the feed, a slice a
     * page (cursor = head size + feed offset), for the screens that page by cursor rather than by
     * the feed's fetch_from link.
     */
    JsonObject page(List<JsonObject> head, String feedCtx, String cursor, JsonObject info) {
        int from = Math.max(0, num(cursor, 0)), to = Math.min(from + BLOCKS_PER_PAGE, head.size());
        List<JsonObject> out = new ArrayList<>(head.subList(Math.min(from, to), to));
        String next = to < head.size() ? String.valueOf(to) : null;
        if (next == null && feedCtx != null) {
            int offset = Math.max(0, from - head.size());
            out.addAll(feed(feedCtx, offset));
            if (offset + FEED_PAGE < feedItems(feedCtx).size()) next = String.valueOf(head.size() + offset + FEED_PAGE);
        }
        return paged(out, next, info);
    }

    JsonObject presetInfo(String link, String title, String type, String alias) {
        return o("meta", brandMeta(link, title, type, alias));
    }

    JsonObject home(String cursor) {
        List<JsonObject> h = new ArrayList<>();
        h.add(block("home-slider", "slider", a(
                o("id", "summer-deals", "action", o("target", "collection", "id", "summer-deals", "has_event", true), "image", img("FF7043")),
                o("id", "newarrivalselectronics", "action", o("target", "collection", "id", "newarrivalselectronics", "has_event", true), "image", img("1E88E5")),
                o("id", "offers", "action", o("target", "static", "id", "offers", "has_event", true), "image", img("D32F2F"))),
                o("ratio", 2.2, "shape", o("type", "rounded", "value", 12), "slide_interval", 4, "has_indicator", true,
                        "top_bottom_margins", 8, "left_right_margins", 16)));
        h.add(grid("home-categories", c.categories.stream().filter(k -> k.level == 1)
                .map(k -> gridItem(k.alias, act("l1", k.alias), k.color, k.name(s.lang))).toList(), 3, 1, "vertical", 1.0));
        Group na = c.collection("newarrivalselectronics");
        h.add(gridProducts("home-new-electronics", na.name(s.lang), act("collection", na.alias), scope("collection", na.alias).items()));
        h.add(layout("home-brands", tr("Shop by brand", "تسوق حسب العلامة التجارية"), List.of(grid("home-brands-grid",
                        c.brands.stream().map(b -> gridItem(b.alias, act("brand", b.alias), b.color, b.name)).toList(), 4, 2, "vertical", 1.0)),
                o("title", tr("All brands", "جميع العلامات التجارية"), "color", BLUE, "action", act("brands", "brands"))));
        Group sd = c.collection("summer-deals");
        h.add(gridProducts("home-summer-deals", sd.name(s.lang), act("collection", sd.alias), scope("collection", sd.alias).items()));
        h.add(block("home-express", "photo", a(o("id", "express", "action", act("static", "express"), "url", img("1E88E5"), "type", "photo")), o("ratio", 3.0)));
        Group bs = c.collection("best-sellers");
        h.add(gridProducts("home-best-sellers", bs.name(s.lang), act("collection", bs.alias), scope("collection", bs.alias).items()));
        h.add(block("home-about", "paragraph", a(o("id", "about", "title", tr("Delivery to every city", "توصيل إلى كل المدن"),
                        "description", tr("Pay cash on delivery or by card.", "ادفع نقداً عند الاستلام أو بالبطاقة."))),
                o("left_right_margins", "16", "bottom_top_margins", "8", "title_alignment", "start", "description_alignment", "start", "style", "plain")));
        return page(h, "home", cursor, o("meta", o("preset_id", "home")));
    }

    JsonObject explore(String cursor) {
        List<JsonObject> h = new ArrayList<>();
        for (Cat l1 : c.categories.stream().filter(k -> k.level == 1).toList()) {
            h.add(layout("explore-" + l1.alias, l1.name(s.lang), List.of(grid("explore-" + l1.alias + "-grid",
                            l1.children.stream().map(k -> gridItem(k.alias, act("l2", k.alias), k.color, k.name(s.lang))).toList(), 3, 1, "vertical", 1.0)),
                    o("title", "See all", "color", BLUE, "action", act("l1-items", l1.alias))));
        }
        h.add(grid("explore-brands", c.brands.stream().map(b -> gridItem(b.alias, act("brand", b.alias), b.color, b.name)).toList(), 4, 2, "vertical", 1.0));
        h.add(grid("explore-merchants", c.merchants.stream().map(b -> gridItem(b.alias, act("merchant", b.alias), b.color, b.name)).toList(), 3, 1, "vertical", 1.0));
        h.add(button("explore-all-merchants", "All stores", act("merchants", null)));
        h.add(block("explore-delivery", "web", a(o("id", "delivery", "link", s.base + "web/terms")), o("ratio", 0.5)));
        return page(h, null, cursor, presetInfo(s.base + "explore", "Explore", "explore", "explore"));
    }

    JsonObject category(int level, String alias, String cursor) {
        Cat k = c.cat.get(alias);
        if (k == null || k.level != level) throw fail(404, "Category not found");
        List<JsonObject> h = new ArrayList<>();
        if (!k.children.isEmpty())
            h.add(grid("l" + level + "-" + alias + "-children", k.children.stream()
                    .map(x -> gridItem(x.alias, act("l" + x.level, x.alias), x.color, x.name(s.lang))).toList(), 3, 1, "vertical", 1.0));
        for (Cat x : k.children)
            h.add(gridProducts("l" + level + "-" + x.alias + "-top", x.name(s.lang), act("l" + x.level + "-items", x.alias), sort(scope("l" + x.level, x.alias).items(), "popular")));
        if (k.children.isEmpty())
            h.add(gridProducts("l4-" + alias + "-top", "Top rated", act("l4-items", alias), sort(scope("l4", alias).items(), "rating")));
        h.add(button("l" + level + "-" + alias + "-all", "Shop all " + k.name(s.lang), act("l" + level + "-items", alias)));
        return page(h, "l" + level + "~" + alias, cursor, presetInfo(s.base + "category/" + alias, k.name(s.lang), "l" + level, alias));
    }

    /** v1/presets/{alias} (and /dynamic): a collection, static page, category, brand, home or explore. */
    JsonObject preset(String alias, boolean dynamic, String cursor) {
        if (alias.equals("home")) return home(cursor);
        if (alias.equals("explore")) return explore(cursor);
        Cat k = c.cat.get(alias);
        if (k != null) return category(k.level, alias, cursor);
        String type = c.collection(alias) != null ? "collection" : c.statik(alias) != null ? "static" : c.brand(alias) != null ? "brand" : null;
        if (type == null) throw fail(404, "Page not found");
        Scope sc = scope(type, alias);
        List<JsonObject> h = new ArrayList<>();
        h.add(block("preset-" + alias + "-banner", "photo", a(o("id", alias, "action", act(type, alias), "url", img("FF7043"), "type", "photo")), o("ratio", 3.0)));
        h.add(gridProducts("preset-" + alias + "-top", dynamic ? "Picked for you" : sc.name(), act(type, alias),
                sort(sc.items(), dynamic ? "rating" : "discount")));
        return page(h, type + "~" + alias, cursor, presetInfo(s.base + "preset/" + alias, sc.name(), type, alias));
    }

    JsonObject suggestions() {
        JsonArray rel = a(o("id", "sneakers", "title", "Sneakers", "action", act("l4-items", "sneakers")),
                o("id", "earbuds", "title", "Earbuds", "action", act("l4-items", "earbuds")),
                o("id", "dresses", "title", "Dresses", "action", act("l4-items", "dresses")),
                o("id", "nova", "title", "Nova", "action", act("brand", "nova")),
                o("id", "offers", "title", "Offers", "action", act("static", "offers")));
        return o("content", a(block("popular-searches", "related_searches", rel, null),
                gridProducts("recommended", "Recommended for you", act("static", "offers"), sort(c.products, "rating"))));
    }

    // ---------------------------------------------------------------- product page

    JsonObject product(String id, String sizeId, String cursor) {
        Var v = s.var(id);
        Product p = v.p;
        Size z = c.size.get(sizeId);
        if (z == null || z.v != v) z = s.firstSize(v);
        Brand b = c.brand(p.brand), m = c.merchant(p.merchant);
        List<JsonObject> h = new ArrayList<>();
        if (!"2".equals(cursor)) {
            h.add(block("gallery", "gallery", a(o("id", "g1", "url", img(v.hex), "type", "photo"),
                    o("id", "g2", "url", img(b.color), "type", "photo"), o("id", "g3", "url", img("F5F5F5"), "type", "photo")), o("ratio", 1.0)));
            h.add(block("title", "title", a(o("id", p.id, "title", p.name(s.lang))), o("type", "title")));
            // the price block hides the original price and the badge when orig_value equals value
            h.add(block("price", "price", a(o("id", z.id, "price", price(Store.sale(z), Store.unit(z)), "note", p.disc == 0 ? null :
                    o("title", tr("You save ", "توفّر ") + (Store.unit(z) - Store.sale(z)) + tr(" IQD", " د.ع"), "color", "#2E7D32"))), o()));
            JsonArray labels = new JsonArray();
            if (p.express) labels.add(o("id", "express", "title", tr("Express delivery", "توصيل سريع"), "icon", img("1E88E5"), "color", "#1E88E5"));
            if (p.isNew) labels.add(o("id", "new", "title", tr("New arrival", "وصل حديثاً"), "icon", img("43A047"), "color", "#43A047"));
            int st = s.stock(z);
            if (st > 0 && st <= 3) labels.add(o("id", "low", "title", tr("Only " + st + " left", "بقي " + st + " فقط"), "icon", img("D32F2F"), "color", "#D32F2F"));
            if (!labels.isEmpty()) h.add(block("labels", "labels", labels, null));
            h.add(block("variations", "variations", list(p.vars.stream().map(x -> variation(x, x == v)).toList()),
                    o("title", tr("Colour", "اللون"), "rows", 1)));
            Size sel = z;
            h.add(block("sizes", "sizes", list(v.sizes.stream().map(x -> size(x, x == sel)).toList()), o("title", tr("Size", "المقاس"))));
            h.add(block("breadcrumb", "breadcrumb", list(p.l4.path().stream().map(k -> o("id", k.alias, "title", k.name(s.lang),
                    "action", act(k.level == 4 ? "l4-items" : "l" + k.level, k.alias))).toList()), o("navigate", true)));
            h.add(block("brand", "action", a(o("id", b.alias, "icon", img(b.color), "label", tr("Brand", "العلامة التجارية"), "title", b.name, "action", act("brand", b.alias))),
                    o("icon_shape", o("type", "circle", "value", 0), "has_chevron", true, "style", "outlined", "title_alignment", "start")));
            h.add(block("merchant", "title-action", a(o("id", m.alias, "icon", img(m.color), "title", tr("Sold by ", "يبيعه ") + m.name, "action", act("merchant", m.alias))),
                    o("icon_shape", o("type", "circle", "value", 0), "has_chevron", true, "style", "plain", "text_alignment", "start",
                            "labels", m.verified ? tr("Verified store", "متجر موثّق") : "")));
            h.add(block("product-id", "click-action", a(o("id", p.id, "icon", img("9E9E9E"), "title", "Product ID: " + p.id, "action", act("copy", p.id))), null));
            h.add(block("specs", "table", a(o("id", "specs", "title", tr("Specifications", "المواصفات"), "rows",
                    list(p.specs.entrySet().stream().map(e -> o("title", e.getKey(), "value", e.getValue())).toList()))), null));
            h.add(block("description", "markdown", a(o("id", "description", "content", "**" + p.en + "** by " + b.name + ".\n\n"
                    + p.specs.entrySet().stream().map(e -> "- " + e.getKey() + ": " + e.getValue()).collect(Collectors.joining("\n")))), null));
        } else {
            JsonArray reviews = new JsonArray();
            int at = c.products.indexOf(p);
            for (int i = 0; i < 3; i++) {
                List<Object> r = c.reviews.get((at + i) % c.reviews.size());
                reviews.add(o("id", p.id + "-r" + i, "is_approved", true, "rate", ((Number) r.get(1)).floatValue(), "content", r.get(2),
                        "name", r.get(0), "date", "2024-0" + (i + 3) + "-1" + i));
            }
            h.add(block("reviews", "reviews", reviews, o("total_count", p.rc, "total_rate", p.rating)));
            h.add(block("faq", "faq", a(o("id", "faq1", "question", tr("How long does delivery take?", "كم يستغرق التوصيل؟"),
                            "answer", p.express ? tr("1-2 days.", "يوم إلى يومين.") : tr("3-5 days.", "من 3 إلى 5 أيام.")),
                    o("id", "faq2", "question", tr("Can I return it?", "هل يمكنني إرجاعه؟"), "answer", tr("Yes, within 7 days of delivery.", "نعم، خلال 7 أيام من التوصيل.")),
                    o("id", "faq3", "question", tr("Can I pay on delivery?", "هل يمكنني الدفع عند الاستلام؟"), "answer", tr("Yes, cash on delivery is available in every city.", "نعم، الدفع نقداً عند الاستلام متاح في كل المدن."))),
                    o("total_count", 3)));
            Scope similar = scope("item-browse", v.id + "-product");
            h.add(gridProducts("similar", tr("Similar products", "منتجات مشابهة"), act("item-browse", v.id + "-product"), similar.items()));
            h.add(gridProducts("more-from-brand", tr("More from ", "المزيد من ") + b.name, act("brand", b.alias),
                    c.products.stream().filter(x -> x != p && x.brand.equals(p.brand)).toList()));
        }
        JsonObject info = o("size", size(z, true), "share_link", s.base + "product/" + v.id, "variation", variation(v, true), "meta", meta(v, z));
        return paged(h, "2".equals(cursor) ? null : "2", info);
    }

    // ---------------------------------------------------------------- cart, wishlist

    JsonObject cart() {
        Store.Cart cart = s.cart();
        Store.Totals t = s.totals(cart);
        List<JsonObject> h = new ArrayList<>();
        boolean user = s.userOrNull() != null;
        cart.items.forEach((id, q) -> {
            Size z = c.size.get(id);
            h.add(block("cart-" + id, "cart-items", a(cartItem(z, q, Store.sale(z), Store.unit(z))), o("has_favourite_btn", user)));
        });
        if (!h.isEmpty()) {
            String hint = cart.coupon != null && t.couponError() == null
                    ? tr("Coupon applied: you save " + t.coupon() + " IQD", "طُبّقت القسيمة: توفّر " + t.coupon() + " د.ع") : null;
            h.add(block("coupon", "apply-coupon", a(o("id", "coupon", "heading", tr("Have a coupon?", "لديك قسيمة؟"),
                    "description", tr("Enter the code to get a discount.", "أدخل الرمز لتحصل على خصم."), "hint", hint,
                    "value", cart.coupon, "error", t.couponError())), null));
        }
        return paged(h, null, o("total_price", t.orig(), "total_points", t.total() / 1000, "currency", "IQD",
                "total_price_after_discount", t.total()));
    }

    JsonObject wishlist(String cursor) {
        List<String> ids = new ArrayList<>(s.wishlist());
        int off = num(cursor, 0), end = Math.min(off + 20, ids.size());
        List<JsonObject> h = new ArrayList<>();
        for (String id : ids.subList(Math.min(off, end), end))
            h.add(block("wish-" + id, "list-products", a(card(c.var.get(id))), o("has_cart_btn", true, "has_favourite_btn", true)));
        return paged(h, end < ids.size() ? String.valueOf(end) : null, o("share", o("title", "My wishlist",
                "message", "Have a look at my wishlist", "link", s.base + "wishlist/" + s.user().id)));
    }

    // ---------------------------------------------------------------- checkout and orders

    static JsonObject row(String label, Integer value, String color, String weight, String type) {
        return o("label", o("value", label, "color", color, "font_weight", weight),
                "value", o("price", value == null ? null : price(value, null), "color", color, "font_weight", weight), "type", type);
    }

    JsonObject breakdown(int orig, int sub, int coupon, String code, Integer delivery, int fee) {
        JsonArray top = a(row(tr("Items", "المنتجات"), orig, "#212121", "normal", "price"));
        if (orig > sub) top.add(row(tr("Discount", "الخصم"), sub - orig, "#2E7D32", "normal", "price"));
        if (coupon > 0) top.add(row(tr("Coupon ", "القسيمة ") + code, -coupon, "#2E7D32", "normal", "price"));
        top.add(row(delivery == null ? tr("Delivery (choose your city)", "التوصيل (اختر مدينتك)") : tr("Delivery", "التوصيل"), delivery, "#212121", "normal", "price"));
        if (fee > 0) top.add(row(tr("Card fee", "رسوم البطاقة"), fee, "#212121", "normal", "price"));
        int total = sub - coupon + (delivery == null ? 0 : delivery) + fee;
        return o("top", top, "bottom", a(o("type", "TYPE_LINE_SEPARATOR"), row(tr("Total", "المجموع"), total, "#212121", "bold", "price"),
                o("label", o("value", tr("Points you earn", "النقاط التي تكسبها")), "value", o("price", price(total / 1000, null)), "type", "points")));
    }

    JsonObject payMethod(Catalog.PayMethod m, JsonObject breakdown) {
        return o("id", m.id, "label", m.name(s.lang), "icon", img(m.color), "is_disabled", m.disabled, "price_break_down", breakdown);
    }

    JsonObject cityJson(List<Object> city) {
        return o("id", city.get(0), "name", "ar".equals(s.lang) ? city.get(2) : city.get(1), "price", price(((Number) city.get(3)).intValue(), null));
    }

    JsonObject cities() {
        return o("content", list(c.cities.stream().map(this::cityJson).toList()));
    }

    JsonObject checkout() {
        Store.User u = s.user();
        Store.Cart cart = s.cart();
        Store.Totals t = s.totals(cart);
        if (t.count() == 0) throw fail(400, "Your cart is empty");
        s.checkStock(cart);
        Store.Addr ad = s.addresses.get(u.id);
        List<Object> city = ad == null ? null : s.city(ad.cityId);
        Integer delivery = city == null ? null : ((Number) city.get(3)).intValue();
        String code = t.coupon() > 0 ? cart.coupon : null;
        JsonArray pms = list(c.paymentMethods.stream().map(m -> payMethod(m, breakdown(t.orig(), t.subtotal(), t.coupon(), code, delivery, m.fee))).toList());
        return o("info", o("price_break_down", breakdown(t.orig(), t.subtotal(), t.coupon(), code, delivery, 0),
                "location_information", ad == null ? null : o("city", cityJson(city), "address", ad.address, "phone_number", ad.phone),
                "payment_methods", pms, "meta", o("checkout_id", s.checkoutId(), "coupon", code, "discount", t.coupon(),
                        "value", t.total() + (delivery == null ? 0 : delivery), "currency", "IQD")));
    }

    JsonObject finished(Order o, boolean first) {
        Catalog.PayMethod m = s.payMethod(o.pm);
        return o("info", o("action", m.online ? act("webpage", s.base + "web/pay/" + o.id) : act("order", o.id),
                "first_purchase", first, "requires_payment", m.online, "checkout_id", s.checkoutId(), "value", o.total,
                "grand_total_usd", Math.round(o.total / 1310.0), "grand_total_iqd", o.total, "discount", o.discount, "currency", "IQD",
                "coupon", o.coupon, "payment_method", o.pm, "order_id", o.id), "content", new JsonArray());
    }

    static final String[][] STATUS = {
            {"Placed", "We received your order", "#1E88E5", "#E3F2FD"}, {"Confirmed", "Your order is being prepared", "#8E24AA", "#F3E5F5"},
            {"Shipped", "Your order is on its way", "#FB8C00", "#FFF3E0"}, {"Delivered", "Your order was delivered", "#43A047", "#E8F5E9"},
            {"Cancelled", "This order was cancelled", "#D32F2F", "#FFEBEE"}};

    JsonObject status(int i, boolean inQueue, Order o) {
        String desc = i == 0 && !o.paid ? "Waiting for the card payment" : STATUS[i][1];
        return o("name", STATUS[i][0], "description", desc, "icon", img(STATUS[i][2]), "color", STATUS[i][2], "bg_color", STATUS[i][3], "in_queue", inQueue);
    }

    JsonObject current(Order o) {
        return status(o.cancelled ? 4 : o.status, false, o);
    }

    JsonObject orderItem(Order o) {
        return o("id", o.id, "created_at", TIME.format(o.created), "status", current(o), "notes", o.notes, "total_price", price(o.total, null),
                "payment_method", payMethod(s.payMethod(o.pm), null), "location", o("city", s.city(o.cityId).get(1), "address", o.address));
    }

    JsonObject orders(String cursor, String limit) {
        List<Order> all = s.orders(s.user());
        int off = num(cursor, 0), end = Math.min(off + Math.max(1, num(limit, 20)), all.size());
        return o("content", list(all.subList(Math.min(off, end), end).stream().map(this::orderItem).toList()),
                "pagination", o("cursor", end < all.size() ? String.valueOf(end) : null));
    }

    JsonObject order(String id) {
        Order o = s.order(s.user(), id);
        JsonArray states = new JsonArray();
        if (o.cancelled) {
            states.add(status(0, false, o));
            states.add(status(4, false, o));
        } else for (int i = 0; i < 4; i++) states.add(status(i, i >= o.status, o));
        boolean cancel = !o.cancelled && o.status < 2, delivered = !o.cancelled && o.status == 3;
        JsonObject price = breakdown(o.orig, o.subtotal, o.discount, o.coupon, o.delivery, o.fee);
        price.getAsJsonArray("bottom").remove(0); // the order page draws its own line between the groups
        JsonObject info = o("statuses", states, "status", current(o), "notes", o.notes,
                "location", o("city", s.city(o.cityId).get(1), "address", o.address),
                "price_break_down", price,
                "created_at", TIME.format(o.created), "payment_method", payMethod(s.payMethod(o.pm), null),
                "support_action", act("help", o.id),
                "review_button", delivered ? o("action", act("product", o.lines.get(0).s.v.id), "text", "Rate your products", "styled", "outlined", "icon", img("FFB300")) : null,
                "actions", o("cancel", cancel, "review", delivered, "support", true));
        return o("info", info, "content", list(o.lines.stream().map(l -> cartItem(l.s, l.qty, l.unit, l.orig)).toList()));
    }

    // ---------------------------------------------------------------- account screens

    JsonObject configuration() {
        return o("info", o("algolia", o("app_id", s.appId, "api_key", s.apiKey), "ab_testing", a(o("id", "home-layout", "hashAttribute", "id",
                "variations", a("control", "compact"), "weights", a(0.5, 0.5), "coverage", 1.0))));
    }

    JsonObject setting() {
        Store.User u = s.userOrNull();
        Store.Cart cart = s.cartOrNull();
        return o("info", o("tab_bar", o("explore_hidden", false),
                "extra_tab", o("context", "offers", "context_type", "preset", "title", tr("Offers", "العروض"),
                        "selected", o("color", "#D32F2F", "icon", img("D32F2F")), "unselected", o("color", "#757575", "icon", img("757575"))),
                "auth", o("image", img("1E7AC7"), "images", a(img("1E7AC7"), img("FF7043"), img("43A047"))),
                "cart_count", String.valueOf(cart == null ? 0 : cart.items.size()),
                "loyalty_points", u == null ? null : o("action", act("my-points", null), "bg_color", "#FFF8E1", "fg_color", "#FF8F00",
                        "icon", img("FFB300"), "points", String.format(java.util.Locale.ROOT, "%,d", u.points), "radius", 12, "style", "Outlined")));
    }

    JsonObject more() {
        Store.User u = s.userOrNull();
        JsonObject stats = u == null ? null : o("wishlist_items", o("count", s.wishlist().size(), "action", act("my-wishlist", null)),
                "orders", o("count", s.orders(u).size(), "action", act("orders", null)), "points", o("count", u.points, "action", act("my-points", null)));
        long unread = s.notes().size();
        JsonArray shop = a(cell(tr("My orders", "طلباتي"), "1E88E5", act("orders", null), u == null ? null : s.orders(u).size()),
                cell(tr("Wishlist", "المفضلة"), "D81B60", act("my-wishlist", null), null),
                cell(tr("Notifications", "الإشعارات"), "FB8C00", act("notifications", null), null),
                cell(tr("All brands", "جميع العلامات التجارية"), "5D4037", act("brands", null), null),
                cell(tr("Offers", "العروض"), "D32F2F", act("preset", "offers"), null));
        shop.get(2).getAsJsonObject().add("badge", o("color", "#D32F2F", "count", String.valueOf(unread)));
        JsonArray help = a(cell(tr("Help center", "مركز المساعدة"), "00897B", act("help", null), null),
                cell(tr("Terms and privacy", "الشروط والخصوصية"), "7A7D82", act("webpage", s.base + "web/terms"), null));
        return o("info", o("statistics", stats, "tabs", a(o("title", tr("Shopping", "التسوق"), "content", shop), o("title", tr("Help", "المساعدة"), "content", help))));
    }

    JsonObject cell(String title, String color, JsonObject action, Integer count) {
        return o("title", title, "icon", img(color), "count", count, "action", action);
    }

    /** A More text in the language the request carries. */
    String tr(String en, String ar) {
        return "ar".equals(s.lang) ? ar : en;
    }

    JsonObject notifications(String cursor, String limit) {
        List<Store.Note> all = s.notes();
        int off = num(cursor, 0), end = Math.min(off + Math.max(1, num(limit, 20)), all.size());
        return o("content", list(all.subList(Math.min(off, end), end).stream().map(n -> o("id", n.id, "title", n.title,
                "description", n.description, "image", img(n.image), "created_at", TIME.format(n.created.withNano(0)), "action", n.action)).toList()),
                "pagination", o("cursor", end < all.size() ? String.valueOf(end) : null));
    }

    JsonObject brands(boolean merchants, Map<String, String> q) {
        String text = q.getOrDefault("filter[q]", "").toLowerCase();
        List<Brand> all = (merchants ? c.merchants : c.brands).stream().filter(b -> b.name.toLowerCase().contains(text)).toList();
        int off = num(q.get("cursor"), 0), end = Math.min(off + Math.max(1, num(q.get("limit"), 20)), all.size());
        return o("content", list(all.subList(Math.min(off, end), end).stream().map(b -> o("id", b.alias, "name", b.name, "image", img(b.color))).toList()),
                "pagination", o("cursor", end < all.size() ? String.valueOf(end) : null));
    }

    JsonObject categories(String parent, int level) {
        List<Cat> ks;
        if (parent == null) ks = c.categories.stream().filter(k -> k.level == 1).toList();
        else {
            Cat k = c.cat.get(parent);
            if (k == null || k.level != level) throw fail(404, "Category not found");
            ks = k.children;
        }
        return o("content", list(ks.stream().map(k -> o("name", k.name(s.lang), "alias", k.alias, "icon", img(k.color))).toList()));
    }

    /** v1/url/resolve: store links (…/p/<id>, /category/<alias>, /c/<alias>, /b/<alias>, /m/<alias>, /s/<alias>, /<alias>). */
    JsonObject resolve(String url) {
        if (J.empty(url)) throw fail(400, "The link is empty");
        String path = url.replaceFirst("^[a-z]+://[^/]*", "").replaceAll("[?#].*", "");
        List<String> seg = new ArrayList<>(List.of(path.split("/")));
        seg.removeIf(String::isEmpty);
        if (seg.isEmpty()) return o("info", o("action", act("home", null)));
        String head = seg.get(0), id = seg.get(seg.size() - 1);
        JsonObject action = switch (head) {
            case "p", "item", "product" -> c.var.containsKey(id) || c.product.containsKey(id) ? act("product", s.var(id).id) : null;
            case "category", "cat" -> c.cat.containsKey(id) ? act("l" + c.cat.get(id).level, id) : null;
            case "c", "collections" -> c.collection(id) != null ? act("collection", id) : null;
            case "b", "brands" -> c.brand(id) != null ? act("brand", id) : null;
            case "m", "merchants", "store" -> c.merchant(id) != null ? act("merchant", id) : null;
            case "s", "page" -> c.statik(id) != null ? act("static", id) : null;
            default -> seg.size() > 1 ? null : c.brand(id) != null ? act("brand", id) : c.collection(id) != null ? act("collection", id)
                    : c.statik(id) != null ? act("static", id) : c.cat.containsKey(id) ? act("l" + c.cat.get(id).level, id) : null;
        };
        if (action == null) throw fail(404, "This link could not be opened");
        return o("info", o("action", action));
    }

    JsonObject event(JsonObject dto) {
        JsonObject a = dto == null || !dto.has("action") ? new JsonObject() : dto.getAsJsonObject("action");
        String target = J.str(a, "target") == null ? "unknown" : J.str(a, "target");
        String name = Character.toUpperCase(target.charAt(0)) + target.substring(1).replace('-', ' ') + " Clicked";
        return o("info", o("event", o("name", name, "destinations", o("rudderStack", false, "rudder_stack", true, "adjust", false, "uxCam", false, "intercom", true),
                "params", a(o("key", "action_id", "value", J.str(a, "id")), o("key", "action_target", "value", target),
                        o("key", "view_id", "value", J.str(dto, "view_id")), o("key", "view_target", "value", J.str(dto, "view_target"))))));
    }
}
