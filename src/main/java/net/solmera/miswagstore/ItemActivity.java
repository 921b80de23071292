/*
 * Shows one store item and lets the user add it to the cart or wishlist. onCreate reads the item
 * alias and optional color from the launch intent into the static selectedItem, builds the
 * toolbar, then calls getblocks. getblocks posts to the item API and fills the shared meta,
 * objectId and selectedItem from the reply. It also sends analytics events, sets the add-to-cart
 * label by stock, wires the button listeners by the session flags and hands the content blocks to
 * a DynamicAdapter. The cart and wishlist calls run only from those listeners, so they always see
 * meta filled. A successful add to cart restarts the activity so the whole page reloads.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.algolia.instantsearch.insights.Insights;
import com.algolia.instantsearch.insights.event.EventObjects;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.appevents.AppEventsLogger;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.UUID;

import net.solmera.miswagstore.activities.ActivateActivity;
import net.solmera.miswagstore.events.UpdateCartCount;
import net.solmera.miswagstore.models.Item;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemActivity extends AppCompatActivity {
    /**
     * These are static, so each new ItemActivity replaces the item and alias seen by any other
     * instance or code that reads them; itemTrack depends on this because it reads selectedItem,
     * not a parameter.
     */
    public static Item selectedItem;
    public static String alias;
    public static Boolean sizelist = false;
    /**
     * This is the list position checksize scrolls to when no size is chosen. It is public static,
     * so code outside this class can change it.
     */
    public static int sizesposition = 2;
    /**
     * The same preferences object and editor are used for the token, the cart count, the status
     * flag and the device id.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * This is the stored auth token, or "yok" when none is saved; that value is sent to every API
     * call unchanged.
     */
    private String token;
    private Button add_to_cart_btn;
    private Button add_to_wishlistt_btn;
    private Intent intent;
    private Toolbar toolbar;
    private SizeListViewAdapter adapter3;
    private ListView dynamicview;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger logger;
    /**
     * Set only by a successful getblocks reply. The cart and wishlist callbacks read its "fb"
     * object for analytics.
     */
    private JSONObject meta;
    private String objectId;
    /**
     * The literal string "null" means the user did not come from search. The conversion calls
     * compare against that string, not against a null reference.
     */
    private String queryId = "null";
    /**
     * Kept as a static cache, so the preference is read at most once per process after the first
     * lookup or generation.
     */
    private static String uniqueID = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Posts a visit record with the ad ids from meta and the current item's alias and color id. It
     * must run after selectedItem has been filled, because it reads the static field directly.
     * Both callbacks only log, so a failed visit post never affects the page.
     */
    public static void itemTrack(final String cad_id, final String mr_id) {
        AndroidNetworking.post("https://tracking.example/latest/visit")
                .addBodyParameter("cad_id", cad_id)
                .addBodyParameter("mr_id", mr_id)
                .addBodyParameter("item_id", selectedItem.getAlias())
                .addBodyParameter("var_id", selectedItem.getColor_id())
                .addBodyParameter("source", Amr.getSequence())
                .addBodyParameter("referer_id", "null")
                .addBodyParameter("os", "android")
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("visit tracking api", "" + response.toString());

                    }
                    @Override
                    public void onError(ANError error) {
                        Log.e("visit errorrr", "" + error.getErrorBody());

                    }
                });


    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child started with request code 1898 returns RESULT_OK, the activity finishes and
        // starts again with its own intent. onCreate and getblocks then run again with the same
        // alias and color extras.
        if (requestCode == 1898) {
            if (resultCode == RESULT_OK) {
                this.finish();
                startActivity(this.getIntent());
            }
        }

    }

    /**
     * Order matters here: selectedItem and alias must be set from the extras before getblocks,
     * because its request sends both. The toolbar must exist before getblocks, because the reply
     * adds a share button to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logger = AppEventsLogger.newLogger(this);

        Log.e("Ada", "item");

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        // The default "yok" is also the marker other code here checks for "no value" (see the
        // cust_id test in getblocks).
        token = prefs.getString("token", "yok");


        // A fresh Item with an empty color id is created each time. A launch without a "color"
        // extra therefore sends color "" and leaves the server to choose the variant.
        selectedItem = new Item();
        selectedItem.setColor_id("");
        intent = getIntent();
        alias = intent.getExtras().getString("alias");
        selectedItem.setAlias(alias);
        if (intent.getExtras().containsKey("color")) {
            selectedItem.setColor_id(intent.getExtras().getString("color"));
        }
        dynamicview = findViewById(R.id.dynamic_view);
        add_to_cart_btn = findViewById(R.id.add_to_cart_btn);
        add_to_wishlistt_btn = findViewById(R.id.add_to_wishlist_btn);

        add_to_cart_btn.setTypeface(MainActivity.fontBold);
        add_to_wishlistt_btn.setTypeface(MainActivity.fontBold);
        // Get tracker.
        Tracker t = ((MyApp) this.getApplication()).getDefaultTracker();
        // The Analytics tracker gets this class's simple name as the screen name before the
        // screen-view hit is sent.
        t.setScreenName(this.getClass().getSimpleName());

        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();

        // Send a screen view.

        t.send(screenViewBuilder.build());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Custom views
        toolbar.addView(Amr.getSearchBtn(this));
        // The cart badge starts from the locally stored count "v2cart" (0 if never saved).
        // addtocart updates that count from the server reply.
        toolbar.addView(Amr.getCartCounter(this, prefs.getInt("v2cart", 0)));
        toolbar.addView(Amr.getWishlistBtn(this));
        // The toolbar's navigation icon acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Starts the item request. The progress bar stays visible until either callback hides it.
        getblocks();

    }

    /**
     * Shows the bouncing progress indicator, then posts token, alias and current color id to the
     * item API. Nothing changes on screen besides the spinner until a reply with op "true"
     * arrives. Any other op value only hides the spinner.
     */
    void getblocks() {
        final ProgressBar progressBar = findViewById(R.id.spin_kit);
        DoubleBounce doubleBounce = new DoubleBounce();
        progressBar.setIndeterminateDrawable(doubleBounce);
        AndroidNetworking.post("https://api.shop.example/v3/item.php")
                .addBodyParameter("token", token)
                .addBodyParameter("id", alias)
                .addBodyParameter("color", selectedItem.getColor_id())
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The spinner is hidden first, so it disappears even when parsing below
                        // throws.
                        progressBar.setVisibility(View.GONE);

                        try {
                            if (response.getString("op").equals("true")) {
                                JSONObject msg = response.getJSONObject("msg");
                                meta =msg.getJSONObject("meta");
                                JSONObject session = msg.getJSONObject("session");


                                String anonymous = session.getString("anonymous");
                                String activated = session.getString("activated");

                                // The server's color id and selected size replace the values from
                                // the intent. Every later request (visit tracking, cart, wishlist)
                                // sends these.
                                selectedItem.setColor_id(meta.getString("color_id"));
                                selectedItem.setSize(meta.getString("selected_size"));

                                selectedItem.setName(meta.getJSONObject("fb").optString("name",""));
                                selectedItem.setAction_type(meta.getJSONObject("fb").optString("category",""));
                                // Called here rather than in onCreate because it needs the server
                                // color id just stored and the cad_id and mr_id from meta.
                                // optString yields "" for either id when it is missing.
                                itemTrack(meta.optString("cad_id"),meta.optString("mr_id"));

                                Adjust.trackEvent(new AdjustEvent("ADJUST_VIEW_ITEM_TOKEN"));
                                // objectId falls back to the string "null". The Insights click and
                                // conversion events then send that string as the object id.
                                objectId = meta.optString("algolia_id","null");
                                JSONObject fb = meta.optJSONObject("fb");



                                // Insights identifies the user by the stored customer id when one
                                // exists. When the preference is absent it returns the "yok"
                                // default, and the persistent per-install id from getdeviceid is
                                // used instead.
                                if (!prefs.getString("cust_id", "yok").equals("yok")){
                                    Insights.shared().setUserToken(prefs.getString("cust_id", ""));
                                }
                                else{
                                    Insights.shared().setUserToken(getdeviceid());
                                }

                                // An item opened with a "queryId" extra keeps that id for later
                                // search conversions and sends no click event here. Without it a
                                // plain click is recorded.
                                if(intent.getExtras().containsKey("queryId")) {
                                    queryId = intent.getExtras().getString("queryId");
                                } else {
                                    Insights.shared().clicked("App Item Click", new EventObjects.IDs(objectId), System.currentTimeMillis());
                                }

                                if (fb != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("color", selectedItem.getColor_id());
                                    bundle.putString("quantity", "1");
                                    bundle.putString("item_category", fb.optString("category"));
                                    bundle.putString("item_name", fb.optString("name"));
                                    bundle.putString("item_id", fb.optString("id"));
                                    bundle.putString("price", fb.optString("price"));
                                    bundle.putString("currency", fb.optString("currency"));
                                    mFirebaseAnalytics.logEvent("view_item", bundle);
                                    // Only the Facebook content-view event depends on parsing the
                                    // price. If fb has no price, optString returns "" and
                                    // parseDouble throws. That one event is skipped, while the
                                    // Firebase event above has already been logged.
                                    try {

                                        Bundle params = new Bundle();
                                        params.putString("fb_content_type", fb.optString("category"));
                                        params.putString("fb_content_id", fb.optString("id"));
                                        params.putString("fb_currency", fb.optString("currency"));
                                        logger.logEvent("fb_mobile_content_view", Double.parseDouble(fb.optString("price")), params);
                                    } catch (NumberFormatException e) {}
                                }

                                // Any exception from removing index 4 is ignored, so the share
                                // button below is still added when the toolbar has fewer children.
                                try { toolbar.removeViewAt(4); } catch (Exception e) {}
                                toolbar.addView(Amr.getShareBtn(ItemActivity.this, meta.optString("share-url")));


                                // Only the exact string "false" marks the item out of stock. Any
                                // other value, such as "true" or "0", takes the enable branch.
                                if (meta.getString("in_stock").equals("false")) {

                                    disableATC();
                                } else {
                                    enableATC();
                                }


                                JSONArray blocks = msg.getJSONArray("blocks");



                                // The anonymous and activated strings choose the button wiring.
                                // false/false opens ActivateActivity for signup and stores
                                // "notactive". true/false sends both buttons to the login route.
                                // false/true stores "login" and wires the real cart and wishlist
                                // actions. Any other pair attaches no listeners. Each status uses
                                // commit, so it is written before the next step.
                                if (anonymous.equals("false") && activated.equals("false")) {
                                    Intent nextPage = new Intent(ItemActivity.this, ActivateActivity.class);
                                    nextPage.putExtra("type", "signup");
                                    startActivity(nextPage);
                                    editor.putString("status", "notactive").commit();

                                } else if (anonymous.equals("true") && activated.equals("false")) {
                                    editor.putString("status", "normal").commit();

                                    add_to_cart_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            startActivity(Amr.route(ItemActivity.this, "login", ""));
                                        }
                                    });

                                    add_to_wishlistt_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            startActivity(Amr.route(ItemActivity.this, "login", ""));

                                        }
                                    });
                                } else if (anonymous.equals("false") && activated.equals("true")) {
                                    editor.putString("status", "login").commit();

                                    // Out-of-stock items get no add-to-cart listener, so the
                                    // button keeps the null listener that disableATC set.
                                    if (!meta.getString("in_stock").equals("false")) {
                                        add_to_cart_btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                // Cart requests are sent only when a size is chosen.
                                                // checksize shows the prompt itself when it returns
                                                // false.
                                                if (checksize()) {
                                                    addtocart();
                                                }
                                            }
                                        });
                                    }
                                    add_to_wishlistt_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            addtowishlist();
                                        }
                                    });
                                }

                                // The blocks array is rendered last and only on op "true". A reply
                                // that throws earlier leaves the list empty.
                                dynamicview.setAdapter(new DynamicAdapter(ItemActivity.this, blocks));
                            }


                        } catch (JSONException e) {
                            // Any missing required key (op, msg, meta, session, color_id,
                            // selected_size, fb, in_stock, blocks) stops the handler at that
                            // point. Steps already done remain, such as analytics sent or buttons
                            // changed.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // On a network or HTTP failure the spinner is hidden and the failure is
                        // logged; the page stays without content.
                        progressBar.setVisibility(View.GONE);
                        // handle error
                        Log.e("ItemActivity, item API", "Item Api failed: " + error.getMessage());
                    }
                });
    }


    /**
     * Sends the current size, color id and token to the wishlist API. The server's msg is shown as
     * a toast whether op is "true" or not. Analytics are sent only on success.
     */
    void addtowishlist() {

        AndroidNetworking.post("https://api.shop.example/v3/add_to_wishlist.php")
                .addBodyParameter("size", selectedItem.getSize())
                .addBodyParameter("color", selectedItem.getColor_id())
                .addBodyParameter("token", token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Add to Wishlist Api", ""+response.toString());
                        try {
                            if (response.getString("op").equals("true")) {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                                // Comes from search when queryId holds a real id: the conversion
                                // is then linked to that query. Otherwise it is recorded as a
                                // plain conversion.
                                if (!queryId.equals("null")) {
                                    Insights.shared().convertedAfterSearch("Add To Wishlist", queryId, new EventObjects.IDs(objectId), System.currentTimeMillis());
                                } else {
                                    Insights.shared().converted("Add To Wishlist", new EventObjects.IDs(objectId), System.currentTimeMillis());
                                }
                                JSONObject fb = meta.optJSONObject("fb");

                                if (fb != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("quantity", "1");
                                    bundle.putString("item_category", fb.optString("category"));
                                    bundle.putString("item_name", fb.optString("name"));
                                    bundle.putString("item_id", fb.optString("id"));
                                    bundle.putString("price", fb.optString("price"));
                                    bundle.putString("currency", fb.optString("currency"));
                                    mFirebaseAnalytics.logEvent("add_to_wishlist", bundle);
                                    Adjust.trackEvent(new AdjustEvent("ADJUST_ADD_TO_WISHLIST_TOKEN"));

                                    Bundle params = new Bundle();
                                    params.putString("fb_content", fb.optString("name"));
                                    params.putString("fb_content_id", fb.optString("id"));
                                    params.putString("fb_content_type", fb.optString("category"));
                                    params.putString("fb_currency", fb.optString("currency"));
                                    try {
                                        logger.logEvent("fb_mobile_add_to_wishlist", Double.parseDouble(fb.optString("price")), params);
                                    } catch (NumberFormatException e) {}
                                }


                            } else {
                                // When op is not "true", msg is still read as a string and shown.
                                // If msg is missing, the JSONException path only prints the trace.
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ItemActivity, wishlist API", "Wishlist Api failed: " + anError.getErrorDetail());
                        // A network or HTTP failure shows the library's error detail directly to
                        // the user.
                        Toast.makeText(getApplicationContext(), "" + anError.getErrorDetail(), Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * Returns a random UUID that persists per install. The first call reads "PREF_UNIQUE_ID" from
     * preferences. If it is absent, a new UUID is generated and committed, and the value is cached
     * in the static field. Later calls skip preferences entirely.
     */
    public String getdeviceid() {
        if (uniqueID == null) {
            uniqueID = prefs.getString("PREF_UNIQUE_ID", null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PREF_UNIQUE_ID", uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }

    //////////////////add to Cart///////////////////
    void addtocart() {
        // Posts the current size, color id and token to the cart API. On op "true" it records
        // conversions, stores the new cart count, notifies subscribers, logs analytics, then
        // restarts the activity. Any other op only shows msg.
        AndroidNetworking.post("https://api.shop.example/v3/add_to_cart.php")
                .addBodyParameter("size", selectedItem.getSize())
                .addBodyParameter("color", selectedItem.getColor_id())
                .addBodyParameter("token", token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("op").equals("true")) {


                                Adjust.trackEvent(new AdjustEvent("ADJUST_ADD_TO_CART_TOKEN"));

                                // The null check only matters if the "queryId" extra was present
                                // but held null. In that case no conversion is sent.
                                if (queryId != null) {
                                    if (!queryId.equals("null")) {
                                        Insights.shared().convertedAfterSearch("Add To Cart", queryId, new EventObjects.IDs(objectId), System.currentTimeMillis());
                                    } else {
                                        Insights.shared().converted("Add To Cart", new EventObjects.IDs(objectId), System.currentTimeMillis());
                                    }
                                }

                                // The server sends the cart count as a string in "cart", for
                                // example "3". It is stored as the int 3 under "v2cart", the key
                                // onCreate reads for the toolbar badge.
                                editor.putInt("v2cart", Integer.valueOf(response.getString("cart"))).commit();
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();

                                //Change Cart Number Programmatically
                                EventBus.getDefault().postSticky(new UpdateCartCount());
                                // The sticky UpdateCartCount event above stays posted, so a
                                // subscriber that registers later still receives it.
                                JSONObject fb = meta.optJSONObject("fb");

                                if (fb != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("quantity", "1");
                                    bundle.putString("item_category", fb.optString("category"));
                                    bundle.putString("item_name", fb.optString("name"));
                                    bundle.putString("item_id", fb.optString("id"));
                                    bundle.putString("price", fb.optString("price"));
                                    bundle.putString("currency", fb.optString("currency"));
                                    mFirebaseAnalytics.logEvent("add_to_cart", bundle);
                                    Bundle params = new Bundle();
                                    params.putString("fb_content", fb.optString("name"));
                                    params.putString("fb_content_id", fb.optString("id"));
                                    params.putString("fb_content_type", fb.optString("category"));
                                    params.putString("fb_currency", fb.optString("currency"));
                                    try {
                                        logger.logEvent("fb_mobile_add_to_cart", Double.parseDouble(fb.optString("price")), params);
                                    } catch (NumberFormatException e) {}
                                }

                                // Finishing and starting the same intent reloads the item page.
                                // The toolbar badge then reads the count just saved, and the
                                // buttons are rewired from a fresh session.
                                finish();
                                startActivity(getIntent());


                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ItemActivity, cart API", "Add to cart Api failed: " + anError.getErrorDetail());
                        Toast.makeText(getApplicationContext(), "" + anError.getErrorDetail(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removes any add-to-cart listener, then sets the out-of-stock text and background. The
     * wishlist button is left as it is.
     */
    void disableATC() {
        add_to_cart_btn.setOnClickListener(null);
        add_to_cart_btn.setText("غير متوفر");
        add_to_cart_btn.setBackgroundResource(R.drawable.color_label);
    }

    /**
     * Only restores the label and background. The click listener is attached separately, based on
     * the session flags in getblocks.
     */
    void enableATC() {
        add_to_cart_btn.setText("اضافة الى السلة");
        add_to_cart_btn.setBackgroundResource(R.drawable.a_t_c);
    }

    /**
     * Returns true only for a real size value. A null size returns false with no message. The
     * string "false" scrolls the list to sizesposition (2 unless changed) and shows a size prompt,
     * then returns false. Example: selected_size "false" from the item API makes the first
     * add-to-cart tap only scroll and prompt.
     */
    Boolean checksize() {
        if (selectedItem.getSize() == null) {
            return false;
        } else if (selectedItem.getSize().equals("false")) {
            // smoothScrollToPosition moves the dynamic list to the block at sizesposition so the
            // size choice is on screen beside the prompt.
            dynamicview.smoothScrollToPosition(sizesposition);
            Snackbar.make(findViewById(android.R.id.content), "يرجى اختيار القياس", Snackbar.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }


}
