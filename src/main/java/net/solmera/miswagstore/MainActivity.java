/*
 * Runs the store's home screen. It gets an API session token through a handshake request, then
 * loads the home feed: a strip of departments and a paged list of content blocks, plus the cart
 * badge count and in-app message triggers, all from JSON POST replies that are checked for an "op"
 * value of "true". onCreate wires views, analytics, remote config and link routing. dohandshake
 * either requests a new token or goes straight to dohome, which chains checkCart and checkTriggers
 * and installs a scroll listener that calls loadmore for later pages. Fields carry the shared
 * state between these callbacks, and default SharedPreferences keep the session status, token and
 * customer id across launches.
 */
package net.solmera.miswagstore;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.algolia.instantsearch.insights.Insights;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.baoyz.widget.PullRefreshLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.solmera.miswagstore.activities.ActivateActivity;
import net.solmera.miswagstore.activities.AuthActivity;
import net.solmera.miswagstore.events.UpdateCartCount;
import net.solmera.miswagstore.models.Blocks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

import ru.nikartm.support.ImageBadgeView;

/**
 * Network callbacks touch the views and fields directly, so every request below assumes onCreate
 * has already bound layout, dynamicview, myList, clickToRefresh, cartBtn and the drawer list.
 */
public class MainActivity extends AppCompatActivity {
    Boolean firstrun = true;
    String oldtoken = "";
    /**
     * Filled from PackageInfo in onCreate and sent as the "version" parameter with every home and
     * pagination request; it stays 0 if the package lookup fails.
     */
    public static int versioncode;
    public static String versionname = "";
    private SharedPreferences prefs;
    private Button searchBtn, wishlistBtn;
    private ImageBadgeView cartBtn;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ProgressDialog progressDialog;
    /**
     * Static editor over the default preferences, created in onCreate and shared by all callbacks;
     * each write here is followed by commit, so values are on disk before the next step reads
     * them.
     */
    private static SharedPreferences.Editor editor;
    private String token;
    private ListView dynamicview;
    /**
     * Next page number for loadmore. dohome resets it to 1 after asking for page "0", each
     * non-empty page increments it, and an empty page sets it to -1, which stops further
     * pagination.
     */
    private int page = 1;
    /**
     * Set only after a home reply whose op is not "true" and never reset here, so from then on
     * dohandshake always requests a fresh token instead of reusing the stored one.
     */
    private boolean failure = false;
    /**
     * Department entries from the latest home reply, cleared and refilled on each successful
     * dohome and stored in reverse server order.
     */
    public static ArrayList<Blocks> collectionList;
    private PullRefreshLayout layout;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Loaded from bundled asset files in onCreate and held as statics so they outlive this
     * instance.
     */
    public static Typeface font;
    public static Typeface fontBold;
    private TwoWayView myList;
    private TextView clickToRefresh;
    private ImageView mainLogo;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * True while a loadmore request is in flight; the scroll listener checks it so one idle scroll
     * at the end cannot start a second request for the same page.
     */
    private Boolean isRunning = false;
    /**
     * Loading row inflated once, added below the feed while loadmore runs and removed again in
     * both of its callbacks.
     */
    private View footer;
    /**
     * Base body for the first home request. Remote config entries are merged in first, then dohome
     * overwrites the token, version, page and os keys, so remote values for those four keys never
     * reach the server.
     */
    Map<String, String> homeParams = new HashMap<>();
    /**
     * Used both as the name of a separate preferences file and as the key inside it, which keeps
     * the device id apart from the default preferences that logout clears.
     */
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    /**
     * Wraps the base context before the activity uses it, so layout inflation in this activity
     * goes through ViewPump.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        Logger.addLogAdapter(new AndroidLogAdapter());
        // Calling getdeviceid this early creates and stores the device id on first launch, before
        // any request needs it.
        Log.e("deviceid",getdeviceid());
        // The default "yok" marks a missing cust_id. Insights then keys events by the device id
        // until a home reply supplies a customer id.
        String pushId = prefs.getString("cust_id","yok");
        if (pushId.equals("yok")) pushId = getdeviceid();
        Insights.shared().setUserToken(pushId);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versioncode = pInfo.versionCode;
            versionname = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // Obtain the shared Tracker instance.

        MyApp application = (MyApp) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen view is reported under the class's simple name, "MainActivity".
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        layout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // Pull-to-refresh cancels every pending AndroidNetworking request before restarting the
        // handshake chain, so replies from the old cart, trigger or page requests cannot overlap
        // the new load.
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AndroidNetworking.cancelAll();
                dohandshake();
            }
        });
        MainActivity.font = Typeface.createFromAsset(getAssets(), "din_next.ttf");
        MainActivity.fontBold = Typeface.createFromAsset(getAssets(), "din_bold.ttf");
        dynamicview = (ListView) findViewById(R.id.dynamic_view);
        collectionList = new ArrayList<>();
        myList = (TwoWayView) findViewById(R.id.collectionList);
        mainLogo = (ImageView) findViewById(R.id.imageView);
        clickToRefresh = (TextView) findViewById(R.id.clickToRefresh);
        // Inflated with no parent because it is attached later through addFooterView.
        footer = getLayoutInflater().inflate(R.layout.loading, null);


        mainLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
               // Returning false leaves the long press unconsumed, so the logo gets no long-click
               // behaviour of its own.
               return false;
            }
        });
        // This retry view is hidden only after a successful home reply, so it stays available
        // while the feed has never loaded.
        clickToRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.setRefreshing(true);
                dohandshake();
                Log.e("clicked", "yes got clicked");
            }
        });

        // The first handshake runs immediately. The remote config callback below calls dohandshake
        // again on success, so a startup can load the home feed twice, the second time with the
        // remote parameters merged in.
        dohandshake();

        //Remote config
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 3600-second minimum interval, fetches within an hour are served from the cached
        // config instead of the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            String configVal = mFirebaseRemoteConfig.getString("home_parameters");
                            // home_parameters is expected to be a JSON object; Gson parses it into
                            // a raw HashMap, and the null check covers a value that parses to
                            // nothing.
                            HashMap<String, String> myMap = new Gson().fromJson(configVal, HashMap.class);
                            if (myMap != null) homeParams.putAll(myMap);
                            // A second handshake is needed because the first dohome may already
                            // have been sent without these parameters.
                            dohandshake();
                        }
                    }
                });
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            if (deepLink != null) {
                                // Only the first query parameter name is logged. Routing uses just
                                // action_type and action, and the result of Amr.route is passed to
                                // startActivity.
                                Object[] array = deepLink.getQueryParameterNames().toArray();
                                if (array.length > 0)
                                    Log.e("Firebasoo Deeplink", "" + array[0]);
                                String at = deepLink.getQueryParameter("action_type");
                                String a = deepLink.getQueryParameter("action");
                                startActivity(Amr.route(MainActivity.this, at, a));
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                }); //--------deep link-------------------------

        //content link
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action)) {
            try {
                String host = data.getHost();
                List<String> segments = data.getPathSegments();

                if (host.equals("shop.example")) {
                    if (segments.get(0).equals("i")) {
                        startActivity(Amr.route(MainActivity.this, "item", segments.get(1)));
                    } else if (segments.get(0).equals("app")) {
                        String at = data.getQueryParameter("action_type");
                        String a = data.getQueryParameter("action");
                        if (a != null && at != null)
                            startActivity(Amr.route(MainActivity.this, at, a));
                    }
                } else {
                    startActivity(Amr.route(MainActivity.this, host, segments.get(0)));
                }
            } catch (Exception e) {
            }
        } else if ("notf".equals(action)) {
            startActivity(Amr.route(MainActivity.this,
                    intent.getStringExtra("action_type"), intent.getStringExtra("action")));
        }


        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // A transparent scrim keeps the content behind the open drawer from being dimmed.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        ImageView dbtn = (ImageView) findViewById(R.id.btn_drawer);
        // The drawer is first built from the stored status; dohome rebuilds it once the server
        // reports the current session state.
        mDrawerList.setAdapter(new DrawerAdapter(MainActivity.this,
                Amr.getDrawer(prefs.getString("status", ""))));
        try {
            searchBtn.setBackgroundColor(Color.parseColor("#ffffff"));
        } catch (Exception e) {

        }
        searchBtn = (Button) findViewById(R.id.search_btn);
        wishlistBtn = (Button) findViewById(R.id.wishlist_btn);
        cartBtn = (ImageBadgeView) findViewById(R.id.cart_btn);

        dbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawer opens from the right edge, matching the gravity passed here.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Amr.route(MainActivity.this, "search", "merchants"));
            }
        });
        if (prefs.getString("status", "").equals("login")) {
        } else if (prefs.getString("status", "").equals("notactive")) {
        }

        // The wishlist is shown only for status "login". A "notactive" account is sent to
        // activation with type "signup", and any other status opens the sign-in screen.
        wishlistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getString("status", "").equals("login")) {
                    startActivity(new Intent(MainActivity.this, WishlistActivity.class));
                } else if (prefs.getString("status", "").equals("notactive")) {
                    Intent act = new Intent(MainActivity.this, ActivateActivity.class);
                    act.putExtra("type", "signup");
                    startActivity(act);
                } else {
                    startActivity(new Intent(MainActivity.this, AuthActivity.class));
                    overridePendingTransition(R.anim.slide_up, 0);
                }
            }
        });
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, CartActivity.class);
                // Passes whatever token dohandshake last read or received; before the first
                // handshake finishes this can still be null.
                i.putExtra("token", token);
                startActivity(i);
                overridePendingTransition(R.anim.slide_up, 0);
            }
        });
    }

    /**
     * Static cache, so the preferences file is read at most once per process after the id exists.
     */
    private static String uniqueID = null;

    /**
     * Returns the cached id, else the one stored in the private PREF_UNIQUE_ID file, else a new
     * random UUID. A new UUID is written with commit, which blocks until it is saved, so the same
     * id survives restarts and logout but not cleared app data.
     */
    public String getdeviceid() {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }

    /**
     * Shows the refresh spinner, then reuses the stored token unless it is missing or a home
     * failure has occurred. Otherwise it blocks the UI with a dialog, posts the device id and
     * credentials, and on op "true" saves token and expires_at before calling dohome.
     */
    void dohandshake() {
        layout.setRefreshing(true);
        token = prefs.getString("token", null);
        if (token == null || failure) {
            // Any dialog left by an overlapping earlier handshake is dismissed first; once the
            // field points at the new dialog, the old one could no longer be closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();

            AndroidNetworking.post("https://api.shop.example/v3/handshake.php")
                    .addBodyParameter("device_id", getdeviceid() + "")
                    .addBodyParameter("key", "YOUR_API_KEY")
                    .addBodyParameter("secret", "YOUR_API_SECRET")
                    .setTag("test")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            // optString is used so a reply without "op" still logs instead of
                            // throwing before the dialog is dismissed.
                            Log.e("handshake api", "op: " + response.optString("op"));
                            layout.setRefreshing(false);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog = null;
                            try {
                                // When op is not "true" the dialog and spinner are cleared but
                                // nothing is loaded; the user has to pull to refresh or tap the
                                // retry view.
                                if (response.getString("op").equals("true")) {
                                    token = response.getJSONObject("msg").getString("token");
                                    editor.putString("token", token);
                                    editor.putString("expires_at", "" + response.getJSONObject("msg").getString("expires_at"));
                                    editor.commit();
                                    dohome();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // Error cleanup is posted to the main looper with a 1000 ms delay, so
                            // the spinner and dialog stay up for at least one more second.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    layout.setRefreshing(false);
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();

                                    }
                                    progressDialog = null;
                                }
                            }, 1000);

                        }
                    });
        } else {
            dohome();
        }
    }

    /**
     * Posts the current token to the logout endpoint and resets the session locally whatever op
     * says. A JSON error or network error leaves the session untouched and only closes the dialog.
     */
    void dologout() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AndroidNetworking.post("https://api.shop.example/v3/logout.php")
                .addBodyParameter("token", token + "")
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Logout api==>", "" + response.toString());
                        progressDialog.dismiss();
                        progressDialog = null;
                        try {
                            if (response.getString("op").equals("true")) {
                                editor.putString("status", "normal").commit();
                                editor.remove("v2cart").commit();
                                editor.remove("token").commit();
                                // clear() empties every key of the default preferences, including
                                // status, token, cust_id and firstrun. The device id file is
                                // separate and kept, and the firstrun trigger will fire again
                                // after the next home load.
                                editor.clear().commit();
                                // Removes the customer id tag that dohome sets in OneSignal.
                                OneSignal.deleteTag("custumer_id");
                                // The "clear" home route restarts the home screen, and finish
                                // closes this instance so it is not left underneath.
                                startActivity(Amr.route(MainActivity.this, "home", "clear"));
                                finish();
                            } else {
                                editor.putString("status", "normal").commit();
                                editor.remove("v2cart").commit();
                                editor.remove("token").commit();
                                editor.clear().commit();
                                OneSignal.deleteTag("custumer_id");
                                startActivity(Amr.route(MainActivity.this, "home", "clear"));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                });
    }

    /**
     * Loads the first home page with homeParams and page "0". On success it updates session status
     * and drawer, customer identity, the department strip and the block feed, then starts
     * checkCart and checkTriggers. For example, the first loadmore then sends page "1" and, if
     * blocks come back, raises page to 2.
     */
    void dohome() {
        layout.setRefreshing(true);
        page = 1;
        homeParams.put("token", token);
        homeParams.put("version", "" + versioncode);
        homeParams.put("page", "0");
        homeParams.put("os", "android");
        Log.e("homeParam", homeParams.keySet().toString());
        AndroidNetworking.post("https://api.shop.example/v3/home.php")
                .addBodyParameter(homeParams)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        layout.setRefreshing(false);
                        clickToRefresh.setVisibility(View.GONE);
                        try {
                            // Session mapping: anonymous "false" with activated "false" gives
                            // "notactive", "true" with "false" gives "normal", and "false" with
                            // "true" gives "login". Both "true" leaves the stored status
                            // unchanged, and the drawer is rebuilt after each stored change.
                            if (response.getString("op").equals("true")) {
                                JSONObject msg = response.getJSONObject("msg");
                                JSONObject session = msg.getJSONObject("session");
                                String anon = session.getString("anonymous");
                                String activated = session.getString("activated");
                                if (anon.equals("false") && activated.equals("false")) {
                                    editor.putString("status", "notactive").commit();
                                    mDrawerList.setAdapter(new DrawerAdapter(MainActivity.this,
                                            Amr.getDrawer(prefs.getString("status", ""))));
                                } else if (anon.equals("true") && activated.equals("false")) {
                                    editor.putString("status", "normal").commit();
                                    mDrawerList.setAdapter(new DrawerAdapter(MainActivity.this,
                                            Amr.getDrawer(prefs.getString("status", ""))));
                                } else if (anon.equals("false") && activated.equals("true")) {
                                    editor.putString("status", "login").commit();
                                    mDrawerList.setAdapter(new DrawerAdapter(MainActivity.this,
                                            Amr.getDrawer(prefs.getString("status", ""))));
                                }
                                JSONArray blocks = msg.getJSONArray("blocks");
                                JSONArray array = msg.getJSONArray("departments");
                                // Cleared before refilling so a refresh does not duplicate
                                // departments.
                                collectionList.clear();
                                // A missing customerId defaults to "a". Both "a" and the literal
                                // string "null" are treated as no customer, so tags are removed
                                // and analytics fall back to the device id. A real id is saved as
                                // cust_id, which the next onCreate uses for Insights.
                                final String custumerId = msg.optString("customerId", "a");
                                if (custumerId.equals("a") || custumerId.equals("null") || custumerId == null) {
                                    OneSignal.deleteTag("custumer_id");
                                    Insights.shared().setUserToken(getdeviceid());
                                    mFirebaseAnalytics.setUserId(getdeviceid());
                                } else {
                                    editor.putString("cust_id", custumerId).commit();
                                    OneSignal.sendTag("custumer_id", custumerId);
                                    Insights.shared().setUserToken(custumerId);
                                    mFirebaseAnalytics.setUserId(custumerId);
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject row = array.getJSONObject(i);
                                    // name, id, alias, action_type and img are required: a missing
                                    // one throws JSONException, which skips the rest of this
                                    // handler, including checkCart and checkTriggers. filter and
                                    // filter_type default to "".
                                    Blocks block = new Blocks(row.getString("name"),
                                            row.getString("id"), row.getString("alias"),
                                            row.getString("action_type"), row.getString("img"),
                                            row.optString("filter", ""), row.optString("filter_type", ""));
                                    collectionList.add(block);
                                }
                                // After reversing, the server's first department is last, and the
                                // selection at the list size moves the horizontal list toward that
                                // end.
                                Collections.reverse(collectionList);
                                myList.setAdapter(new HeaderAdapter(collectionList, MainActivity.this, false));
                                myList.setSelection(collectionList.size());
                                String jsonString = response.toString(1);
                                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                emailIntent.setType("text/plain");
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                                emailIntent.putExtra(Intent.EXTRA_TEXT, jsonString);
                                // The adapter is built over the blocks array; loadmore later
                                // appends to this same JSONArray object and calls
                                // notifyDataSetChanged on this adapter.
                                final DynamicAdapter adapter = new DynamicAdapter(MainActivity.this, blocks);
                                dynamicview.setAdapter(adapter);
                                dynamicview.setOnScrollListener(new AbsListView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                                        if (scrollState == SCROLL_STATE_IDLE) {
                                            // Paging starts when scrolling stops with the last
                                            // visible row, less header and footer counts, at or
                                            // past the last adapter index. For example, with 10
                                            // blocks and no extra views, last visible 9 gives 9 >=
                                            // 9, and then only if no page request is running and
                                            // page is not -1.
                                            if ((dynamicview.getLastVisiblePosition() - dynamicview.getHeaderViewsCount() - dynamicview.getFooterViewsCount()) >= (adapter.getCount() - 1)) {
                                                if (!isRunning) {
                                                    if (page != -1) {
                                                        loadmore(adapter, blocks);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                    }
                                });
                                // Cart and triggers are requested only after a successful home
                                // reply, with the token that reply confirmed.
                                checkCart();
                                checkTriggers();
                            } else {
                                // The first failed reply sets failure and re-runs the handshake,
                                // which now ignores the stored token. Later failures stop here,
                                // which prevents a handshake and home loop.
                                if (!failure) {
                                    failure = true;
                                    dohandshake();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // Only the spinner is cleared after one second; the retry view keeps its
                        // current visibility.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                layout.setRefreshing(false);
                            }
                        }, 1000);
                        Log.e("MainActivity, home API", "Home Api failed: " + error.getMessage());
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits cart events to while the
        // screen is visible. A sticky UpdateCartCount is delivered again on each registration, so
        // the badge is rechecked whenever the user returns.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateCartCount event) {
        checkCart();
    }

    /**
     * Looks for the block of type "cart-items" and uses the length of its content array as the
     * count. For example, three entries store v2cart = 3 and show a badge of 3, and zero clears
     * the badge. With no such block, a failed op or a network error, the badge is left as it was.
     */
    void checkCart() {
        AndroidNetworking.post("https://api.shop.example/v3/cart.php")
                .addBodyParameter("token", token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("op").equals("true")) {
                                JSONObject msg = response.getJSONObject("msg");
                                JSONArray blocks = msg.getJSONArray("blocks");
                                for (int i = 0; i < blocks.length(); i++) {
                                    JSONObject block = blocks.getJSONObject(i);
                                    if (block.getString("type").equals("cart-items")) {
                                        int v2cartsize = block.getJSONArray("content").length();
                                        editor.putInt("v2cart", v2cartsize).commit();
                                        if (v2cartsize > 0) {
                                            cartBtn.setBadgeValue(v2cartsize);
                                        } else {
                                            cartBtn.clearBadge();
                                        }

                                    }

                                }

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Each {key, value} entry in msg becomes a OneSignal in-app trigger. The one-time "firstrun"
     * trigger is added after the loop even when parsing failed, but not on a network error; its
     * flag is then saved as false.
     */
    void checkTriggers() {
        AndroidNetworking.post("https://api.shop.example/v3/triggers.php")
                .addBodyParameter("token", token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("op").equals("true")) {
                                JSONArray msg = response.getJSONArray("msg");
                                for (int i = 0; i < msg.length(); i++) {
                                    JSONObject rec = msg.getJSONObject(i);
                                    Log.e("trigers", rec.getString("key") + " " + rec.get("value"));
                                    OneSignal.addTrigger(rec.getString("key"), rec.get("value"));
                                }

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (prefs.getBoolean("firstrun", true)) {
                            OneSignal.addTrigger("firstrun", "firstrun");
                            prefs.edit().putBoolean("firstrun", false).commit();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Appends the next page of blocks to the feed shown by dohome. It sends only token, page,
     * version and os, so remote homeParams are not part of pagination requests.
     */
    void loadmore(final DynamicAdapter adapter, final JSONArray dynamicBlocks) {
        isRunning = true;
        dynamicview.addFooterView(footer);
        AndroidNetworking.post("https://api.shop.example/v3/home.php")
                .addBodyParameter("token", token)
                .addBodyParameter("page", "" + page)
                .addBodyParameter("version", "" + versioncode)
                .addBodyParameter("os", "android")
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // When op is not "true" or parsing fails, page stays the same, so the next
                        // idle scroll to the end asks for the same page again.
                        layout.setRefreshing(false);
                        dynamicview.removeFooterView(footer);
                        try {
                            if (response.getString("op").equals("true")) {
                                JSONObject msg = response.getJSONObject("msg");
                                JSONArray blocks = msg.getJSONArray("blocks");
                                if (blocks.length() > 0) {
                                    // The page advances only after a non-empty reply; the new
                                    // blocks go into the shared array before the adapter is
                                    // notified.
                                    page++;
                                    for (int i = 0; i < blocks.length(); i++) {
                                        dynamicBlocks.put(blocks.get(i));
                                    }
                                    adapter.notifyDataSetChanged();

                                } else {
                                    // An empty page marks the end of the feed; the scroll listener
                                    // stops calling loadmore until dohome resets page.
                                    page = -1;
                                }


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Cleared after every reply, whatever its content, so pagination can
                        // resume.
                        isRunning = false;
                    }

                    @Override
                    public void onError(ANError error) {
                        // On a network error page is unchanged and the guard is released, so
                        // scrolling to the end again retries the same page.
                        isRunning = false;
                        layout.setRefreshing(false);
                        dynamicview.removeFooterView(footer);
                        Log.e("MainActivity, home API", "Home pagination Api failed:page ==>" + page + " " + error.getMessage());
                    }
                });
    }

}
