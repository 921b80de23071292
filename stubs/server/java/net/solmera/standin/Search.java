/*
 * Stand-in for the hosted product search service (Algolia-like REST, contract in notes/keys.md):
 * index queries with text matching, facet counts and stats, facet and numeric filters, sort
 * replicas and paging; the query-suggestions index; insights events. Computed from the catalog.
 */
package net.solmera.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.solmera.standin.Catalog.Cat;
import net.solmera.standin.Catalog.Product;
import net.solmera.standin.Catalog.Size;
import net.solmera.standin.Catalog.Var;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static net.solmera.standin.J.a;
import static net.solmera.standin.J.fail;
import static net.solmera.standin.J.list;
import static net.solmera.standin.J.o;

/**
 * Answers search requests from the in-memory catalog. query builds one hit record for each product
 * whose words prefix-match every query word, drops hits that fail facetFilters or numericFilters,
 * and sorts the rest by the ordering tied to the index name. It then pages the list and counts
 * facet values and numeric stats over all matching hits. The items_query_suggestions index is
 * served separately, from categories of level 3 and up and from brands that have products, ranked
 * by summed rating counts. Insights events are only appended to the shared store.
 */
final class Search {
    static final List<String> INDICES = List.of("items", "items_is_on_sale", "items_price_iqd", "items_price_iqd_asc",
            "items_solmera_warehouse", "items_rating_desc");
    static final List<String> FACETS = List.of("l_names.l1.EN", "l_names.l3.EN", "l_names.l3.AR", "brand.EN", "brand.AR",
            "variations.color_code", "sizes", "category", "price.numeric_value");
    private static final Pattern CMP = Pattern.compile("^(.+?)\\s*(>=|<=|!=|=|>|<)\\s*(-?[0-9.]+(?:[eE][-+]?[0-9]+)?)$");
    private static final Pattern RANGE = Pattern.compile("^(.+?):\\s*(-?[0-9.]+)\\s+TO\\s+(-?[0-9.]+)$");

    final Store s;
    final Pages pg;

    Search(Store s, Pages pg) {
        this.s = s;
        this.pg = pg;
    }

    void auth(String appId, String key) {
        if (!s.appId.equals(appId) || !s.apiKey.equals(key)) throw fail(403, "Invalid Application-ID or API key");
    }

    JsonObject hit(Product p) {
        Var v = s.firstVar(p);
        Size z = s.firstSize(v);
        JsonObject price = Pages.priceOf(z);
        price.addProperty("numeric_value", Store.sale(z));
        JsonObject names = new JsonObject();
        for (Cat k : p.l4.path()) names.add("l" + k.level, Pages.titles(k.en, k.ar));
        String brand = brandValue(p);
        Set<String> sizes = new LinkedHashSet<>();
        p.vars.forEach(x -> x.sizes.stream().filter(y -> s.stock(y) > 0).forEach(y -> sizes.add(y.title)));
        return o("objectID", p.id, "id", v.id, "action", Pages.act("items", v.id), "image", pg.img(v.hex), "category", categoryPath(p),
                "url", s.base + "product/" + v.id, "title", Pages.titles(p.en, p.ar), "brand", Pages.titles(brand, brand),
                "brand_alias", p.brand, "variations", list(p.vars.stream().map(x -> o("color", x.hex, "color_code", x.hex)).toList()),
                "start_tag", pg.startTag(p), "end_tag", pg.endTag(p), "rating", String.valueOf(p.rating), "rating_count", p.rc,
                "vendor", s.c.merchant(p.merchant).name, "price", price, "is_on_sale", p.disc > 0, "solmera_warehouse", p.express,
                "l_names", names, "sizes", list(sizes));
    }

    /** Brand values of the index read "name||imageUrl" (the app splits them at "||"). */
    String brandValue(Product p) {
        Catalog.Brand b = s.c.brand(p.brand);
        return b.name + "||" + pg.img(b.color);
    }

    /** The category attribute is the path "L1 > L2 > L3 > L4" (the app shows its last level). */
    static String categoryPath(Product p) {
        return String.join(" > ", p.l4.path().stream().map(k -> k.en).toList());
    }

    /** All values at a dotted attribute path, arrays flattened (e.g. variations.color_code). */
    static List<JsonElement> values(JsonElement e, String path) {
        List<JsonElement> out = new ArrayList<>();
        collect(e, path.split("\\."), 0, out);
        return out;
    }

    private static void collect(JsonElement e, String[] parts, int i, List<JsonElement> out) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collect(x, parts, i, out);
        } else if (i == parts.length) {
            out.add(e);
        } else if (e.isJsonObject()) {
            collect(e.getAsJsonObject().get(parts[i]), parts, i + 1, out);
        }
    }

    static List<String> words(String text) {
        return Arrays.stream(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")).filter(w -> !w.isEmpty()).toList();
    }

    /** How many query words prefix-match a word of the record; -1 when one does not match at all. */
    static int score(List<String> query, List<String> title, List<String> other) {
        int sc = 0;
        for (String q : query) {
            if (title.stream().anyMatch(w -> w.startsWith(q))) sc += 2;
            else if (other.stream().anyMatch(w -> w.startsWith(q))) sc += 1;
            else return -1;
        }
        return sc;
    }

    JsonObject query(String index, JsonObject body) {
        JsonObject b = body == null ? new JsonObject() : body;
        String q = J.str(b, "query") == null ? "" : J.str(b, "query");
        int page = Math.max(0, Pages.num(J.str(b, "page"), 0)), per = Math.max(1, Pages.num(J.str(b, "hitsPerPage"), 20));
        if (index.equals("items_query_suggestions")) return suggestions(q, page, per, index);
        if (!INDICES.contains(index)) throw fail(404, "Index " + index + " does not exist");
        List<String> qw = words(q);
        List<Object[]> scored = new ArrayList<>();
        for (Product p : s.c.products) {
            List<String> other = new ArrayList<>(words(s.c.brand(p.brand).name + " " + s.c.merchant(p.merchant).name));
            for (Cat k : p.l4.path()) other.addAll(words(k.en + " " + k.ar));
            for (Var v : p.vars) other.addAll(words(s.c.colorName(v.color, "en") + " " + s.c.colorName(v.color, "ar")));
            int sc = score(qw, words(p.en + " " + p.ar), other);
            if (sc < 0) continue;
            JsonObject h = hit(p);
            if (matches(h, b)) scored.add(new Object[]{sc, p, h});
        }
        Comparator<Object[]> rel = Comparator.comparingInt((Object[] x) -> -(int) x[0]).thenComparingInt(x -> -((Product) x[1]).rc);
        Comparator<Object[]> cmp = switch (index) {
            case "items_is_on_sale" -> Comparator.comparingInt((Object[] x) -> -((Product) x[1]).disc).thenComparing(rel);
            case "items_price_iqd" -> Comparator.comparingInt((Object[] x) -> -pg.sortPrice((Product) x[1]));
            case "items_price_iqd_asc" -> Comparator.comparingInt((Object[] x) -> pg.sortPrice((Product) x[1]));
            case "items_solmera_warehouse" -> Comparator.comparing((Object[] x) -> !((Product) x[1]).express).thenComparing(rel);
            case "items_rating_desc" -> Comparator.comparingDouble((Object[] x) -> -((Product) x[1]).rating);
            default -> rel;
        };
        scored.sort(cmp);
        List<JsonObject> hits = scored.stream().map(x -> (JsonObject) x[2]).toList();
        JsonObject res = result(hits, page, per, q, index, b);
        JsonObject facets = new JsonObject(), stats = new JsonObject();
        int max = Math.max(1, Pages.num(J.str(b, "maxValuesPerFacet"), 100));
        List<String> wanted = new ArrayList<>();
        JsonElement f = b.get("facets");
        if (f != null && f.isJsonArray()) f.getAsJsonArray().forEach(x -> wanted.add(x.getAsString()));
        else if (f != null && f.isJsonPrimitive()) wanted.addAll(List.of(f.getAsString().split(",")));
        if (wanted.contains("*")) wanted.addAll(FACETS);
        for (String attr : new LinkedHashSet<>(wanted)) {
            if (attr.equals("*")) continue;
            Map<String, Integer> counts = new LinkedHashMap<>();
            double mn = Double.MAX_VALUE, mx = -Double.MAX_VALUE, sum = 0;
            int n = 0;
            for (JsonObject h : hits) {
                for (JsonElement v : new LinkedHashSet<>(values(h, attr))) {
                    if (!v.isJsonPrimitive()) continue;
                    counts.merge(v.getAsString(), 1, Integer::sum);
                    if (v.getAsJsonPrimitive().isNumber()) {
                        double d = v.getAsDouble();
                        mn = Math.min(mn, d);
                        mx = Math.max(mx, d);
                        sum += d;
                        n++;
                    }
                }
            }
            JsonObject fo = new JsonObject();
            counts.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(max).forEach(e -> fo.addProperty(e.getKey(), e.getValue()));
            facets.add(attr, fo);
            if (n > 0) stats.add(attr, o("min", mn, "max", mx, "avg", sum / n, "sum", sum));
        }
        res.add("facets", facets);
        res.add("facets_stats", stats);
        return res;
    }

    private JsonObject result(List<JsonObject> all, int page, int per, String q, String index, JsonObject b) {
        int from = Math.min(page * per, all.size());
        // processingTimeMS is fixed at 1, exhaustiveNbHits is always true and params is an empty
        // string here, unlike Algolia, which reports the measured time and echoes the request
        // parameters.
        JsonObject res = o("hits", list(all.subList(from, Math.min(from + per, all.size()))), "nbHits", all.size(), "page", page,
                "nbPages", (all.size() + per - 1) / per, "hitsPerPage", per, "exhaustiveNbHits", true, "processingTimeMS", 1,
                "query", q, "params", "", "index", index);
        if (b.has("clickAnalytics") && b.get("clickAnalytics").getAsBoolean())
            res.addProperty("queryID", UUID.randomUUID().toString().replace("-", ""));
        return res;
    }

    /** facetFilters: outer AND, inner OR ("attr:value", "-" negates); numericFilters likewise. */
    static boolean matches(JsonObject h, JsonObject b) {
        for (JsonElement group : arr(b.get("facetFilters"))) {
            boolean any = false;
            for (JsonElement f : arr(group)) {
                String t = f.getAsString();
                int c = t.indexOf(':');
                if (c < 0) continue;
                boolean neg = t.startsWith("-");
                String attr = t.substring(neg ? 1 : 0, c), val = t.substring(c + 1).replaceAll("^\"|\"$", "");
                boolean has = values(h, attr).stream().anyMatch(v -> v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase(val));
                any |= neg != has;
            }
            if (!any) return false;
        }
        for (JsonElement group : arr(b.get("numericFilters"))) {
            boolean any = false;
            for (JsonElement f : arr(group)) any |= numeric(h, f.getAsString().trim());
            if (!any) return false;
        }
        return true;
    }

    private static boolean numeric(JsonObject h, String f) {
        Matcher r = RANGE.matcher(f), m = CMP.matcher(f);
        String attr;
        double lo, hi;
        if (r.matches()) {
            attr = r.group(1).trim();
            lo = Double.parseDouble(r.group(2));
            hi = Double.parseDouble(r.group(3));
        } else if (m.matches()) {
            attr = m.group(1).trim();
            double x = Double.parseDouble(m.group(3));
            return values(h, attr).stream().filter(v -> v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()).mapToDouble(JsonElement::getAsDouble)
                    .anyMatch(v -> switch (m.group(2)) {
                        case ">=" -> v >= x;
                        case "<=" -> v <= x;
                        case ">" -> v > x;
                        case "<" -> v < x;
                        case "!=" -> v != x;
                        default -> v == x;
                    });
        } else return true;
        return values(h, attr).stream().filter(v -> v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber())
                .mapToDouble(JsonElement::getAsDouble).anyMatch(v -> v >= lo && v <= hi);
    }

    private static JsonArray arr(JsonElement e) {
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        if (e.isJsonPrimitive() && e.getAsString().startsWith("[")) return arr(JsonParser.parseString(e.getAsString()));
        return a(e);
    }

    /** items_query_suggestions: one record per L3/L4 category and brand that has products. */
    private JsonObject suggestions(String q, int page, int per, String index) {
        List<Object[]> recs = new ArrayList<>();
        List<String[]> queries = new ArrayList<>();
        s.c.categories.stream().filter(k -> k.level >= 3).forEach(k -> queries.add(new String[]{k.en.toLowerCase(), "cat", k.alias}));
        s.c.brands.forEach(br -> queries.add(new String[]{br.name.toLowerCase(), "brand", br.alias}));
        for (String[] t : queries) {
            List<Product> ps = s.c.products.stream().filter(p -> t[1].equals("brand") ? p.brand.equals(t[2]) : p.l4.within(s.c.cat.get(t[2]))).toList();
            if (ps.isEmpty() || score(words(q), words(t[0]), List.of()) < 0) continue;
            int pop = ps.stream().mapToInt(p -> p.rc).sum();
            recs.add(new Object[]{pop, o("objectID", "qs-" + t[1] + "-" + t[2], "query", t[0], "popularity", pop,
                    "brand", list(new LinkedHashSet<>(ps.stream().map(this::brandValue).toList())),
                    "category", list(new LinkedHashSet<>(ps.stream().map(Search::categoryPath).toList())))});
        }
        recs.sort(Comparator.comparingInt(x -> -(int) x[0]));
        return result(recs.stream().map(x -> (JsonObject) x[1]).toList(), page, per, q, index, new JsonObject());
    }

    JsonObject events(JsonObject body) {
        JsonElement ev = body == null ? null : body.get("events");
        if (ev == null || !ev.isJsonArray()) throw fail(400, "events must be an array");
        // Events are stored without checking their fields, unlike Algolia Insights, which
        // validates each event and rejects invalid ones.
        ev.getAsJsonArray().forEach(e -> s.searchEvents.add(e.getAsJsonObject()));
        return o("status", 200, "message", "OK");
    }
}
