/*
 * Maps action types to screens and builds the intents, endpoint urls and toolbar views that the
 * old screens share. route is the core: it finds the screen class in SCREENS, fills the alias,
 * action and filter extras, and adds the type to a static trail. getSequence joins that trail, and
 * a home or empty type resets it. The toolbar helpers return end-aligned views whose clicks start
 * a route intent, or a share chooser for the share button. viewTrack and jsbridge send data out,
 * to the visit tracker and to the page in a web view, and use no answer. The filter lists and the
 * trail are static, so every caller in the process shares them.
 */
package net.solmera.miswagstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.solmera.miswagstore.models.FilterParent;
import net.solmera.miswagstore.models.Tabs;
import net.solmera.miswagstore.models.Visit;

import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

/**
 * Shared helpers of the old screens: the intent for an action type (route), the v3 endpoint of an
 * action, the toolbar buttons, the drawer entries, visit tracking and the filter lists the list
 * screens hand to the filter screens.
 */
public class Amr {
    /**
     * Base of every v3 endpoint; getUrl adds the action and the .php suffix to it.
     */
    static final String API = "https://api.shop.example/v3/";
    /**
     * Static filter state shared between the list screens and the filter screens; it stays until
     * some caller clears or replaces it.
     */
    public static ArrayList<FilterParent> filterList = new ArrayList<>();
    public static ArrayList<Tabs> filterBrandsList = new ArrayList<>();
    public static ArrayList<Tabs> filterSizesList = new ArrayList<>();

    /**
     * Screen per action type, by class name. An unknown type opens DynamicActivity, which loads
     * the type's own endpoint; an empty type goes home.
     */
    private static final Map<String, String> SCREENS = new HashMap<>();
    /**
     * Screens whose "action" extra is the action type (their endpoint or mode); the others get the
     * action itself there.
     */
    private static final List<String> TYPED = Arrays.asList("DynamicActivity", "BrandsMerchsActivity",
            "SubdivisionActivity", "FiltersBoxActivity", "activities.MyCouponsActivity");
    /**
     * Action types routed so far, oldest first. route adds to it and resets it on home, and
     * getSequence reads it. Being static, it outlives any one screen and is not trimmed when the
     * user goes back.
     */
    private static final List<String> trail = new ArrayList<>();

    static {
        // Flat key/value pairs: even positions hold action types, odd positions hold the class
        // name under the package. Several types share a screen. For example, "brands" and
        // "merchants" both open BrandsMerchsActivity, which is in TYPED and so tells them apart by
        // the action extra.
        String[] screens = {"item", "ItemActivity", "brand", "BrandActivity", "merchant", "MerchantActivity",
                "departments", "DepartmentActivity", "division", "DivisionActivity", "subdivision", "SubdivisionActivity",
                "brands", "BrandsMerchsActivity", "merchants", "BrandsMerchsActivity", "search", "SearchActivity",
                "web-search", "activities.WebSearchActivity", "cart", "CartActivity", "orders", "OrdersActivity",
                "order", "OrderActivity", "profile", "ProfileActivity", "my-wishlist", "WishlistActivity",
                "my-coupons", "activities.MyCouponsActivity", "points-log", "activities.MyCouponsActivity",
                "redeemable", "activities.RedeemableActivity", "points-item", "activities.StoreItemActivity",
                "new-merchant", "activities.NewMerchant", "filters", "activities.FiltersActivity",
                "brandsFilter", "FiltersBoxActivity", "sizesFilter", "FiltersBoxActivity",
                "activate", "activities.ActivateActivity", "login", "activities.AuthActivity", "", "MainActivity",
                "home", "MainActivity"};
        // Steps by two, so an odd-length array would throw here, and a repeated type would keep
        // only its last screen.
        for (int i = 0; i < screens.length; i += 2) SCREENS.put(screens[i], screens[i + 1]);
    }

    /**
     * Same as the full route with an empty filter and filterType.
     */
    public static Intent route(Context context, String actionType, String action) {
        return route(context, actionType, action, "", "");
    }

    public static Intent route(Context context, String actionType, String action, String filter) {
        return route(context, actionType, action, filter, "");
    }

    /**
     * For "item", filter is the color and filterType the search query id. "url" opens action in
     * the browser; "home" with action "clear" starts home on a new task.
     */
    public static Intent route(Context context, String actionType, String action, String filter, String filterType) {
        // A null type is handled like the empty one, so it goes home and resets the trail.
        String type = actionType == null ? "" : actionType;
        // Returns before the trail is touched, so browser opens never show up in getSequence.
        if (type.equals("url")) return new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        // Clearing first and then adding leaves the home type as the only entry. After "home",
        // "departments" and "item" the sequence is "home>departments>item"; after an empty type it
        // starts with ">".
        if (type.isEmpty() || type.equals("home")) trail.clear();
        trail.add(type);
        // Any type without a SCREENS entry, such as "foo", falls back to DynamicActivity.
        String screen = SCREENS.containsKey(type) ? SCREENS.get(type) : "DynamicActivity";
        // alias always carries action. For route(ctx, "brands", "x") the action extra is "brands",
        // because BrandsMerchsActivity is in TYPED; for route(ctx, "brand", "x") BrandActivity
        // gets "x".
        Intent intent = new Intent().setClassName(context, "net.solmera.miswagstore." + screen)
                .putExtra("alias", action)
                .putExtra("action", TYPED.contains(screen) ? type : action);
        // For items the color extra is set even when filter is empty or null, while queryId is
        // added only for a non-empty filterType.
        if (type.equals("item")) {
            intent.putExtra("color", filter);
            if (filterType != null && !filterType.isEmpty()) intent.putExtra("queryId", filterType);
        } else if (filter != null && !filter.isEmpty()) {
            // Other types get filter and filter_type only with a non-empty filter; filter_type is
            // then passed as given, even when it is empty.
            intent.putExtra("filter", filter).putExtra("filter_type", filterType);
        }
        // Checked for every type, not only home, and written this way so that a null action does
        // not throw.
        if ("clear".equals(action)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * The action types routed since home, e.g. "departments>subdivision>item".
     */
    public static String getSequence() {
        // Joins in call order; an empty trail gives an empty string.
        return String.join(">", trail);
    }

    public static String getUrl(String action) {
        // Neither encodes nor checks the action: "orders" gives the base followed by "orders.php".
        return API + action + ".php";
    }

    public static View getSearchBtn(final Activity activity) {
        return toolbarButton(activity, android.R.drawable.ic_menu_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SearchActivity, which is not in TYPED, so its action extra is "merchants".
                activity.startActivity(route(activity, "search", "merchants"));
            }
        });
    }

    public static View getCartCounter(final Context context, int count) {
        ImageBadgeView cart = new ImageBadgeView(context);
        cart.setImageResource(R.drawable.ic_nav_cart);
        // The view keeps the count it was built with; nothing here updates it later.
        cart.setBadgeValue(count);
        // END gravity places the view at the end side of the Toolbar.
        cart.setLayoutParams(new Toolbar.LayoutParams(Gravity.END));
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes with an empty action; CartActivity is not in TYPED, so its action extra
                // is empty.
                context.startActivity(route(context, "cart", ""));
            }
        });
        return cart;
    }

    public static View getWishlistBtn(final Activity activity) {
        return toolbarButton(activity, R.drawable.ic_favourite, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check runs on each click, so a user who logs in later reaches the
                // wishlist through the same button.
                activity.startActivity(route(activity, MyApp.isLoggedIn(activity) ? "my-wishlist" : "login", ""));
            }
        });
    }

    public static View getShareBtn(final Activity activity, final String url) {
        return toolbarButton(activity, android.R.drawable.ic_menu_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the url as plain text; a null title leaves the chooser's default heading.
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
                activity.startActivity(Intent.createChooser(share, null));
            }
        });
    }

    /**
     * Used by the search, wishlist and share buttons; the cart view uses ImageBadgeView instead.
     */
    private static View toolbarButton(Context context, int icon, View.OnClickListener listener) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        // 0 is fully transparent, which drops the default button background so only the icon
        // shows.
        button.setBackgroundColor(0);
        button.setLayoutParams(new Toolbar.LayoutParams(Gravity.END));
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Drawer rows for a login status. The first row is a placeholder: DrawerAdapter shows the
     * rewards row in its place for a logged-in user.
     */
    public static List<DrawerItem> getDrawer(String status) {
        List<DrawerItem> items = new ArrayList<>();
        // Always first, so real entries start at index 1.
        items.add(new DrawerItem("empty", 0, "", ""));
        // status must not be null; any value other than "login" gives the logged-out rows. Logged
        // in, the list has six rows; otherwise it has three.
        if (status.equals("login")) {
            items.add(new DrawerItem("طلباتي", android.R.drawable.ic_menu_agenda, "", "orders"));
            items.add(new DrawerItem("كوبوناتي", android.R.drawable.ic_menu_info_details, "", "my-coupons"));
            items.add(new DrawerItem("حسابي", android.R.drawable.ic_menu_myplaces, "", "profile"));
            items.add(new DrawerItem("تسجيل الخروج", android.R.drawable.ic_menu_close_clear_cancel, "", "logout"));
        } else {
            items.add(new DrawerItem("تسجيل الدخول", android.R.drawable.ic_menu_myplaces, "", "login"));
        }
        // Always last, with no icon and an empty route.
        items.add(new DrawerItem("versioncode", 0, "", ""));
        return items;
    }

    /**
     * Reports a seen block to the visit tracker; the answer is not used.
     */
    public static void viewTrack(Visit visit) {
        // Sends the visit fields as form body parameters, plus os fixed to "android". The request
        // runs asynchronously, and this method returns at once.
        AndroidNetworking.post("https://tracking.example/latest/visit")
                .addBodyParameter("ads", visit.getAds())
                .addBodyParameter("block_type", visit.getBlock_type())
                .addBodyParameter("device_id", visit.getDevice_id())
                .addBodyParameter("view_source", visit.getView_source())
                .addBodyParameter("event_type", visit.getEvent_type())
                .addBodyParameter("os", "android")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }

                    // Failures are dropped as well: no retry and no report to the caller.
                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Hands data, as JSON, to the bridge page loaded in the web view.
     */
    public static void jsbridge(WebView webView, Object data) {
        // Gson turns data into JSON, and JSONObject.quote makes that JSON a JavaScript string
        // literal, so the page gets one string argument to parse. The result callback is null, and
        // like any WebView call this belongs on the UI thread.
        webView.evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(new Gson().toJson(data)) + ")", null);
    }
}
