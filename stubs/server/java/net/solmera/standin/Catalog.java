/*
 * Stand-in for the store API and search service (test support, not app code): the read-only
 * catalog (categories L1-L4, brands, merchants, collections, products with colour variations and
 * sizes, cities, coupons, payment methods, seed users), loaded from standin-catalog.json.
 */
package net.solmera.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {
    static final String RESOURCE = "standin-catalog.json";

    static class Named {
        String alias, en, ar, color;

        String name(String lang) {
            return "ar".equals(lang) && ar != null ? ar : en;
        }
    }

    static final class Cat extends Named {
        int level;
        String parent;
        transient Cat up;
        transient List<Cat> children = new ArrayList<>();

        /** This category and its ancestors, L1 first. */
        List<Cat> path() {
            List<Cat> l = new ArrayList<>();
            for (Cat c = this; c != null; c = c.up) l.add(0, c);
            return l;
        }

        boolean within(Cat other) {
            for (Cat c = this; c != null; c = c.up) if (c == other) return true;
            return false;
        }
    }

    static final class Brand {
        String alias, name, color;
        boolean verified;
    }

    /** Collections and statics: a product rule (explicit items, new, category, minimum discount, express). */
    static final class Group extends Named {
        @SerializedName("new")
        boolean isNew;
        boolean express;
        String cat;
        @SerializedName("min_disc")
        int minDisc;
        List<String> items;
    }

    static final class Product {
        String id, en, ar, brand, merchant, cat;
        int price, disc, rc;
        double rating;
        boolean express;
        @SerializedName("new")
        boolean isNew;
        Map<String, String> specs;
        @SerializedName("vars")
        List<RawVar> rawVars;
        transient List<Var> vars = new ArrayList<>();
        transient Cat l4;

        String name(String lang) {
            return "ar".equals(lang) && ar != null ? ar : en;
        }
    }

    static final class RawVar {
        String color;
        JsonArray sizes;
    }

    static final class Var {
        String id, color, hex;
        Product p;
        List<Size> sizes = new ArrayList<>();
    }

    static final class Size {
        String id, title;
        Var v;
        int stock, max, extra;
    }

    static final class Coupon {
        String code;
        int percent, amount, max, min;
        boolean expired;
    }

    static final class PayMethod extends Named {
        String id;
        int fee;
        boolean online, disabled;
    }

    static final class SeedUser {
        String phone, password, name, email, birthdate;
        int gender;
        List<List<List<Object>>> orders;
    }

    static final class Note {
        String en, ar, den, dar, target, id, color;
    }

    Map<String, String[]> colors;
    List<Cat> categories;
    List<Brand> brands, merchants;
    List<Group> collections, statics;
    List<Product> products;
    List<List<Object>> reviews;
    List<List<Object>> cities;
    List<Coupon> coupons;
    @SerializedName("payment_methods")
    List<PayMethod> paymentMethods;
    List<SeedUser> users;
    List<Note> notifications;

    final transient Map<String, Cat> cat = new LinkedHashMap<>();
    final transient Map<String, Product> product = new LinkedHashMap<>();
    final transient Map<String, Var> var = new LinkedHashMap<>();
    final transient Map<String, Size> size = new LinkedHashMap<>();

    /** Reads the catalog from the given file, else from the class path, else from the source tree. */
    static Catalog load(String file) {
        try {
            if (file != null) return parse(Files.newBufferedReader(Path.of(file)));
            InputStream in = Catalog.class.getClassLoader().getResourceAsStream(RESOURCE);
            if (in != null) return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String p : new String[]{"stubs/server/resources/", "../stubs/server/resources/"}) {
                if (Files.exists(Path.of(p + RESOURCE))) return parse(Files.newBufferedReader(Path.of(p + RESOURCE)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the stand-in catalog", e);
        }
        throw new IllegalStateException(RESOURCE + " is neither on the class path nor in stubs/server/resources");
    }

    private static Catalog parse(Reader r) throws Exception {
        try (r) {
            Catalog c = new Gson().fromJson(r, Catalog.class);
            c.index();
            return c;
        }
    }

    private void index() {
        for (Cat c : categories) cat.put(c.alias, c);
        for (Cat c : categories) {
            c.children = new ArrayList<>();
            c.up = c.parent == null ? null : cat.get(c.parent);
        }
        for (Cat c : categories) if (c.up != null) c.up.children.add(c);
        for (Product p : products) {
            product.put(p.id, p);
            p.vars = new ArrayList<>();
            p.l4 = cat.get(p.cat);
            int n = 1;
            for (RawVar rv : p.rawVars) {
                Var v = new Var();
                v.id = p.id + String.format("%02d", n++);
                v.p = p;
                v.color = rv.color;
                v.hex = colors.get(rv.color)[0];
                for (JsonElement e : rv.sizes) {
                    JsonArray t = e.getAsJsonArray();
                    Size s = new Size();
                    s.v = v;
                    s.title = t.get(0).getAsString();
                    s.id = v.id + "-" + s.title.replaceAll("[^A-Za-z0-9]+", "-").replaceAll("^-|-$", "");
                    s.stock = t.get(1).getAsInt();
                    s.max = t.get(2).getAsInt();
                    s.extra = t.get(3).getAsInt();
                    v.sizes.add(s);
                    size.put(s.id, s);
                }
                p.vars.add(v);
                var.put(v.id, v);
            }
        }
    }

    String colorName(String key, String lang) {
        String[] c = colors.get(key);
        return "ar".equals(lang) ? c[2] : c[1];
    }

    Brand brand(String alias) {
        return brands.stream().filter(b -> b.alias.equals(alias)).findFirst().orElse(null);
    }

    Brand merchant(String alias) {
        return merchants.stream().filter(b -> b.alias.equals(alias)).findFirst().orElse(null);
    }

    Group collection(String alias) {
        return collections.stream().filter(b -> b.alias.equals(alias)).findFirst().orElse(null);
    }

    Group statik(String alias) {
        return statics.stream().filter(b -> b.alias.equals(alias)).findFirst().orElse(null);
    }

    boolean matches(Group g, Product p) {
        if (g.items != null) return g.items.contains(p.id);
        return (!g.isNew || p.isNew) && (!g.express || p.express) && p.disc >= g.minDisc
                && (g.cat == null || p.l4.within(cat.get(g.cat)));
    }
}
