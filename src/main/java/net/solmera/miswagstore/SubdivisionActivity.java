/*
 * Shows a product listing: on create it posts the intent's alias and action type, plus every
 * selected filter, to the endpoint that Amr.getUrl gives for that action type, then renders the
 * response's blocks as a list header above a grid of items. The last block of the response
 * supplies the grid's content and an optional load-more descriptor, and the remaining blocks go to
 * the header through DynamicAdapter. Scrolling the grid to its end pages further items in through
 * domore, guarded by the doing flag and the page counter, where -1 marks the end. The static
 * filter lists are shared with other screens, and a LoadSubdivision event or a result for request
 * 187 rebuilds the listing from them. EventBus registration lasts from onStart to onStop.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.uxcam.UXCam;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import net.solmera.miswagstore.events.LoadSubdivision;
import net.solmera.miswagstore.events.UpdateCartCount;
import net.solmera.miswagstore.models.Item;
import net.solmera.miswagstore.models.SelectedFilter;
import net.solmera.miswagstore.models.Tabs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubdivisionActivity extends AppCompatActivity {
    /**
     * alias goes into action and the intent's action extra into actiontype; id is set from the
     * response's load-more action in getblocks and read only by getfilteredblocks.
     */
    private String token, action, actiontype, id;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Toolbar toolbar;
    private HeaderGridView listview;
    private ArrayList<Item> itemList;
    private ItemsAdapter itemsAdapter;
    private View  footer;
    /**
     * True while a domore request is in flight, so a second scroll-end event cannot start another
     * page request; both domore callbacks set it back to false.
     */
    private Boolean doing=false;
    /**
     * Next page index sent to the server: getblocks resets it to 0, each scroll-end load
     * increments it before calling domore, and domore sets it to -1 when a page comes back empty,
     * which stops further loads.
     */
    private int page=0;
    /**
     * Static so other screens can fill it; onCreate clears it, and each entry becomes an extra
     * POST body parameter, named by its keyname, in getblocks and domore.
     */
    public static ArrayList<SelectedFilter> selectedFilterList = new ArrayList<SelectedFilter>();
    /**
     * Copy of the filters last applied, so a reload can tell whether they changed; List.equals
     * compares the entries in order using SelectedFilter.equals.
     */
    public static ArrayList<SelectedFilter> oldSelectedFilterList = new ArrayList<SelectedFilter>();
    private ExpandableHeightListView headerlist;
    private JSONArray blocks;
    public static int dx=-1;
    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events arrive only while the screen
        // is visible; onCreate runs before onStart, so toolbar and prefs are set by the time the
        // sticky UpdateCartCount is delivered on registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateCartCount event) {
        if(toolbar.getChildCount()==4)
        {
            toolbar.removeViews(1,3);
        }
        else if(toolbar.getChildCount()==3)
        {
            toolbar.removeViews(1,2);
        }
        toolbar.addView(Amr.getSearchBtn(SubdivisionActivity.this));
        toolbar.addView(Amr.getCartCounter(this,prefs.getInt("v2cart",0)));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subdivision);
        // Clearing both static lists starts each new instance of the screen without filters left
        // over from an earlier one.
        selectedFilterList.clear();

        oldSelectedFilterList.clear();
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        token = prefs.getString("token", "");
        Intent intent = getIntent();
        // getExtras() must return non-null, so the intent has to carry both the alias and action
        // extras.
        action = intent.getExtras().getString("alias");
        actiontype = intent.getExtras().getString("action");
        UXCam.tagScreenName(actiontype+"Activity");


        Tracker mTracker = ((MyApp) SubdivisionActivity.this.getApplication()).getDefaultTracker();
        // The analytics screen name is "[" + alias + "]" + action type + class name; for example
        // alias shoes and action brand give [shoes]brandSubdivisionActivity.
        String className = SubdivisionActivity.this.getClass().getSimpleName();        mTracker.setScreenName("[" + action + "]" + actiontype + className);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        listview = (HeaderGridView) findViewById(R.id.dynamic_view);
        itemList = new ArrayList<>();
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // These two appended views are the ones the UpdateCartCount handler later removes and
        // re-adds.
        toolbar.addView(Amr.getSearchBtn(SubdivisionActivity.this));
        toolbar.addView(Amr.getCartCounter(SubdivisionActivity.this,prefs.getInt("v2cart",0)));
        footer = getLayoutInflater().inflate(R.layout.loading, null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The first load goes through a fresh Tabs built from the alias, with every other field
        // blank.
        Tabs tab = new Tabs("", action, "" ,"", "", "", "", "", null);
        getblocks(tab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK. The saved filters update only when they changed;
        // the reload always starts from the first page.
        if (requestCode == 187 && resultCode == -1) {
            if (!selectedFilterList.equals(oldSelectedFilterList)) {
                page = 0;
                oldSelectedFilterList.clear();
                oldSelectedFilterList.addAll(selectedFilterList);
            }

            Tabs tab = new Tabs("", action, "" ,"", "", "", "", "", null);
            getblocks(tab);


        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadSubdivision event) {
        Log.e("selectedFilterList=>", selectedFilterList.toString());
        Log.e("oldSelectedFilterList=>", oldSelectedFilterList.toString());
        if (!selectedFilterList.equals(oldSelectedFilterList)) {
            page = 0;
            oldSelectedFilterList.clear();
            oldSelectedFilterList.addAll(selectedFilterList);
        }

        Tabs tab = new Tabs("", action, "" ,"", "", "", "", "", null);
        getblocks(tab);
    }
    /**
     * Loads the first page: shows the spinner and posts the token, page, the tab's action and
     * action type and every selected filter. On op "true" it uses the last element of msg.blocks
     * as the grid source and the rest as header blocks, so blocks [a, b, c] put a and b in the
     * header and c's content in the grid.
     */
    void getblocks(Tabs tab)
    {
        ProgressBar s = findViewById(R.id.spin_kit);
        Sprite doubleBounce = new DoubleBounce();
        s.setIndeterminateDrawable(doubleBounce);
        s.setVisibility(View.VISIBLE);
        // Resetting here makes every full reload start from page 0, even when the filters did not
        // change.
        page = 0;
        ANRequest.PostRequestBuilder p =  AndroidNetworking.post(Amr.getUrl(actiontype))
                .addBodyParameter("token", token).addBodyParameter("page", page + "")
                .addBodyParameter("action", tab.getAction())
                .addBodyParameter("action_type", tab.getAction_type());
        for (int i = 0; i < selectedFilterList.size(); i++) {
            // Each selected filter adds one body parameter after the fixed ones.
            p.addBodyParameter(selectedFilterList.get(i).getKeyname(), selectedFilterList.get(i).getValue());
        }p.setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner is hidden before parsing, so it also goes away when op is
                        // not "true" or parsing throws.
                        s.setVisibility(View.GONE);

                        try {
                            if (response.getString("op").equals("true")) {
                                JSONObject json = response.getJSONObject("msg");
                                // Saved for getfilteredblocks, which sends it as its action
                                // parameter.
                                id = json.getJSONObject("load-more").getString("action");
                                blocks = json.getJSONArray("blocks");
                                // blocks must not be empty: with zero blocks, blocks.length() - 1
                                // is -1, getJSONObject throws, and the catch below handles it.
                                JSONObject usearray = blocks.getJSONObject(blocks.length() - 1);

                                // Drops that last block so the header adapter receives only the
                                // header blocks.
                                blocks = removeJSONArray(blocks, blocks.length()-1);
                                listview = (HeaderGridView) findViewById(R.id.dynamic_view);
                                // headerlist still holds the header from the previous load;
                                // removing it first keeps a single header when the listing is
                                // reloaded.
                                if (listview.getHeaderViewCount() > 0) {
                                    listview.removeHeaderView(headerlist);
                                }
                                headerlist = new ExpandableHeightListView(SubdivisionActivity.this);
                                headerlist.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                                headerlist.setAdapter(new DynamicAdapter(SubdivisionActivity.this, blocks));
                                // Expanded mode makes the list measure its full height, so it can
                                // sit inside the grid header without scrolling on its own.
                                headerlist.setExpanded(true);

                                listview.addHeaderView(headerlist);
                                JSONArray array = usearray.getJSONArray("content");
                                // Clearing makes a reload replace the items rather than append to
                                // them; the same list object is then handed to a new ItemsAdapter,
                                // which domore later notifies.
                                itemList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    // A missing title, alias, price or other key read with
                                    // getString or getBoolean throws and ends the loop, while
                                    // discount_percentage and agg_reviews.net fall back to empty
                                    // strings.
                                    Item item = new Item(c.getString("title"), c.getString("alias"), c.getString("view_type"), c.getString("color_id"), c.getString("img"), c.getString("active_price"), c.getString("original_price"), c.getString("brand_name"),c.getBoolean("is_discounted"), c.getBoolean("is_new_arrival"), c.optString("discount_percentage"), c.optJSONObject("agg_reviews") == null ? "" : c.optJSONObject("agg_reviews").optString("net"));
                                    itemList.add(item);
                                }
                                itemsAdapter = new ItemsAdapter(SubdivisionActivity.this, itemList, "large");
                                listview.setAdapter(itemsAdapter);
                                // Only when the last block has load-more does the tab get
                                // rewritten with its action and action type, and the scroll
                                // listener set here pages using that same tab object.
                                if (usearray.has("load-more")) {
                                    tab.setAction(usearray.getJSONObject("load-more").optString("action", ""));
                                    tab.setAction_type(usearray.getJSONObject("load-more").optString("action_type", ""));
                                    listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                            // With threshold 1, a load starts once the last
                                            // visible position reaches count - 1 and scrolling
                                            // stops; with 20 rows it fires when position 19 is on
                                            // screen.
                                            int threshold = 1;
                                            int count = listview.getCount();
                                            if (scrollState == SCROLL_STATE_IDLE) {
                                                // Needs no request in flight and a page counter that
                                                // has not reached the -1 end marker.
                                                if (listview.getLastVisiblePosition() >= count - threshold && !doing && page != -1) {
                                                    // Incremented before the request, so domore sends
                                                    // the next index: 1 after the first page 0.
                                                    page++;
                                                    doing = true;
                                                    domore(tab);
                                                }
                                                }
                                            }
                                            @Override
                                            public void onScroll (AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount){
                                            }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If parsing fails partway, itemList may already be cleared and partly
                            // refilled; notifying the existing adapter, which wraps the same list,
                            // makes the grid show that state.
                            if (itemsAdapter != null) itemsAdapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        s.setVisibility(View.GONE);
                        // A failed request only hides the spinner and logs the error body; the
                        // current grid stays as it was.
                        Log.e("ashdhasdha", anError.getErrorBody() + "");
                    }
                });
    }
    /**
     * Posts the current page to the fixed load-more endpoint with the tab's action, filter, filter
     * type and action type plus every selected filter, and appends the parsed items to itemList.
     * An empty content array sets page to -1, which the scroll listener reads as the end of the
     * listing.
     */
    void domore(Tabs tab)
    {
        ANRequest.PostRequestBuilder p =  AndroidNetworking.post("https://api.shop.example/v3/loadmore.php")
                .addBodyParameter("token", token)
                .addBodyParameter("page", page + "")
                .addBodyParameter("action", tab.getAction())
                .addBodyParameter("filter", tab.getFilter())
                .addBodyParameter("filter_type", tab.getFilter_type())
                .addBodyParameter("action_type", tab.getAction_type());
        for (int i = 0; i < selectedFilterList.size(); i++) {
            p.addBodyParameter(selectedFilterList.get(i).getKeyname(), selectedFilterList.get(i).getValue());
        }p.setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first so a parse failure below still lets a later scroll start
                        // another request.
                        doing=false;
                        try {
                            Log.e("load more " + action, response.toString(1));
                            if (response.getString("op").equals("true")) {
                                JSONObject json = response.getJSONObject("msg");
                                JSONArray array = json.getJSONArray("content");
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject c = array.getJSONObject(i);
                                        Item item = new Item(c.getString("title"), c.getString("alias"), c.getString("view_type"), c.getString("color_id"), c.getString("img"), c.getString("active_price"), c.getString("original_price"), c.getString("brand_name"), c.getBoolean("is_discounted"), c.getBoolean("is_new_arrival"), c.optString("discount_percentage"), c.optJSONObject("agg_reviews") == null ? "" : c.optJSONObject("agg_reviews").optString("net"));
                                        itemList.add(item);
                                    }
                                    // Works because itemsAdapter wraps the same itemList that
                                    // getblocks created the adapter with.
                                    itemsAdapter.notifyDataSetChanged();
                                } else {
                                    // Paging stays stopped until getblocks resets page to 0.
                                    page = -1;
                                }
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Clearing doing lets a later scroll to the end start another request;
                        // page keeps its incremented value, and that next load increments it
                        // again.
                        doing=false;
                        Log.e("ashdhasdha", "heheleoe ");
                    }
                });
    }
    /**
     * Posts page 0 for the load-more action id saved by getblocks, with the tab's filter, filter
     * type and action type but without the selected filters. It replaces the grid's items with the
     * result under a new ItemsAdapter.
     */
    void getfilteredblocks(Tabs tab)
    {
        Log.e("asda", tab.getAction() + " " + tab.getAction_type() + "  " + tab.getFilter() + " " + tab.getFilter_type());
        AndroidNetworking.post("https://api.shop.example/v3/loadmore.php")
                .addBodyParameter("token", token)
                .addBodyParameter("action", id)
                .addBodyParameter("page", 0 + "").addBodyParameter("filter", tab.getFilter())
                .addBodyParameter("filter_type", tab.getFilter_type())
                .addBodyParameter("action_type", tab.getAction_type())
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Subdivisioonn " + action, response.toString(1));
                            if (response.getString("op").equals("true")) {
                                JSONObject json = response.getJSONObject("msg");
                                JSONArray array = json.getJSONArray("content");
                                itemList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    // This Item call passes no discount_percentage, using one
                                    // argument fewer than the two other parsers.
                                    Item item = new Item(c.getString("title"), c.getString("alias"), c.getString("view_type"), c.getString("color_id"), c.getString("img"), c.getString("active_price"), c.getString("original_price"), c.getString("brand_name"), c.getBoolean("is_discounted"), c.getBoolean("is_new_arrival"), c.optJSONObject("agg_reviews") == null ? "" : c.optJSONObject("agg_reviews").optString("net"));
                                    itemList.add(item);
                                }
                                listview.invalidateViews();
                                listview.setAdapter(new ItemsAdapter(SubdivisionActivity.this, itemList, "large"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.e("ashdhasdha", "heheleoe ");
                    }
                });
    }
    /**
     * Returns a new array with every element except the one at pos, in order; [a, b, c] with pos 2
     * gives [a, b], and a pos outside 0 to length - 1 copies every element.
     */
    JSONArray removeJSONArray(JSONArray array, int pos) {
        JSONArray returnArray = new JSONArray();
        int arrayLength = array.length();
        if (array!= null) {
            for (int i = 0; i < arrayLength; i++)
                if (i != pos)
                    try {
                        returnArray.put(array.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
        }
        return returnArray;
    }
}
