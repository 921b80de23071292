/*
 * Shows a brand or listing screen whose header is a stack of content blocks and whose grid holds
 * product items fetched page by page from two endpoints. getblocks posts the action, page and
 * every filter in SubdivisionActivity.selectedFilterList to the brand endpoint. It puts all blocks
 * into a header list and turns the last block's content into Item objects for the grid. If the
 * response has a load-more entry, it rewrites the shared Tabs with it and installs a scroll
 * listener that calls domore, which appends the next page to the same itemList. page and doing are
 * shared across these callbacks, and a return from the filter screen resets page and reloads
 * everything.
 */
package net.solmera.miswagstore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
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
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.solmera.miswagstore.models.Item;
import net.solmera.miswagstore.models.Tabs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

public class BrandActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String token;
    private String action;
    private Intent intent;
    /**
     * Assigned only inside a successful getblocks response, so showBlocks and the scroll listener
     * depend on that response having arrived first.
     */
    private HeaderGridView listview;
    private TwoWayView tabListview;
    private CollapsingToolbarLayout ab, collapsingtoolbar;
    private Toolbar toolbar;
    private CircleImageView headerimg;
    private ExpandableHeightListView headerlist;
    /**
     * Null until the first successful load; domore is reached only through the scroll listener
     * installed in that same response, so the adapter already exists when domore notifies it.
     */
    private ItemsAdapter itemsAdapter;
    /**
     * One list backs the grid for the activity's whole life: getblocks clears and refills it,
     * domore appends to it, and each new ItemsAdapter wraps this same instance.
     */
    private ArrayList<Item> itemList;
    private DynamicAdapter adapter;
    private int i = 0;
    private ArrayList<Item> newarray;
    public static String filter = "false";
    /**
     * True while a load-more request is in flight; the scroll listener checks it so that an idle
     * scroll at the bottom cannot start a second request for the same page. Both callbacks of
     * domore set it back to false.
     */
    private Boolean doing = false;
    /**
     * Page index sent to both endpoints. It starts at 0, rises by one per load-more, and resets to
     * 0 whenever a return from the filter screen reloads the grid.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        // selectedFilterList is static and shared with SubdivisionActivity, so clearing it here
        // keeps filters picked on an earlier screen out of this screen's first request.
        SubdivisionActivity.selectedFilterList.clear();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Reports this screen to analytics under its simple class name.
        Tracker t = ((MyApp) getApplication()).getDefaultTracker();
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        prefs=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor=prefs.edit();
        // Falls back to a fixed default string when no token has been saved; whichever value
        // results is sent unchanged in every request.
        token=prefs.getString("token","yok");
        intent=getIntent();
        // The launching intent must carry extras with an action string; getExtras() returns null
        // without extras, and this line would then throw.
        action=getIntent().getExtras().getString("action");
        itemList=new ArrayList<>();
        // When the intent carries a filter, its filter_type and filter values become the third and
        // fourth Tabs arguments; otherwise those are empty strings. onActivityResult repeats the
        // same choice.
        if (getIntent().getExtras().containsKey("filter"))
          getblocks(new Tabs("",action,getIntent().getExtras().getString("filter_type"),getIntent().getExtras().getString("filter"),"","","","",null));
        else getblocks(new Tabs("",action,"","","","","","",null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 186 together with RESULT_OK triggers a reload; any other result leaves
        // the grid and the page counter as they were.
        if (requestCode==186 && resultCode==RESULT_OK) {
            // A changed selection is copied into oldSelectedFilterList, so the next return
            // compares against what was last applied. Every reload restarts paging at 0, since
            // the grid is replaced.
            if (!SubdivisionActivity.selectedFilterList.equals(SubdivisionActivity.oldSelectedFilterList)) {
                SubdivisionActivity.oldSelectedFilterList.clear();
                SubdivisionActivity.oldSelectedFilterList.addAll(SubdivisionActivity.selectedFilterList);
            }
            page=0;
            if (getIntent().getExtras().containsKey("filter"))
              getblocks(new Tabs("",action,getIntent().getExtras().getString("filter_type"),getIntent().getExtras().getString("filter"),"","","","",null));
            else getblocks(new Tabs("",action,"","","","","","",null));
        }
    }

    /**
     * Loads the first page. If the response offers load-more, the tab argument is mutated, and
     * that same object is later passed to domore, so it carries the follow-up action rather than
     * the original one.
     */
    void getblocks(final Tabs tab){
        Log.e("brrand==>","https://api.store.example/v3/brand.php?action="+action+"&page="+page);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.spin_kit);
        progressBar.setIndeterminateDrawable(new DoubleBounce());

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://api.store.example/v3/brand.php")
                .addBodyParameter("token", token)
                .addBodyParameter("page", ""+page)
                .addBodyParameter("action", tab.getAction())
                .addBodyParameter("action_type", tab.getAction_type());

        // Each selected filter is added as a body parameter named by its keyname, with its value;
        // the same list is read again for every load-more request.
        for (int i=0;i< SubdivisionActivity.selectedFilterList.size();i++)
            builder.addBodyParameter(
                    SubdivisionActivity.selectedFilterList.get(i).getKeyname(),
                    SubdivisionActivity.selectedFilterList.get(i).getValue());
        builder.setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        try {

                            Log.e("Brand,  API", " " + response.toString(1));

                            // Any op other than the string true leaves the screen unchanged, and a
                            // missing op, msg or blocks key throws JSONException into the catch
                            // below.
                            if (response.getString("op").equals("true")) {
                                listview =  findViewById(R.id.dynamic_view);

                                // At most one header is kept: the header from an earlier load is
                                // removed before the new one is added, so reloads do not stack
                                // headers.
                                if (listview.getHeaderViewCount() > 0) {
                                    listview.removeHeaderView(headerlist);
                                }
                                JSONObject msgobj = response.getJSONObject("msg");
                                JSONArray alljarray = msgobj.getJSONArray("blocks");

                                headerlist = new ExpandableHeightListView(BrandActivity.this);
                                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and
                                // the expanded header list is laid out at full height inside the
                                // grid's header.
                                headerlist.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                                headerlist.setAdapter(new DynamicAdapter(BrandActivity.this, alljarray));
                                headerlist.setExpanded(true);
                                listview.addHeaderView(headerlist);

                                // The last block holds the product items shown in the grid
                                JSONObject jsonobject = alljarray.getJSONObject(alljarray.length() - 1);
                                alljarray.remove(alljarray.length() - 1);
                                JSONArray jarray = jsonobject.getJSONArray("content");

                                // Clearing before refilling makes a reload replace the grid rather
                                // than extend it. If a required field is missing, getString throws
                                // partway through, so itemList keeps only the items parsed so far,
                                // and the header has already been added.
                                itemList.clear();
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject object = jarray.getJSONObject(i);
                                    // Fields read with getString or getBoolean are required.
                                    // discount_percentage becomes an empty string when absent, and
                                    // the rating is the net value of agg_reviews, or an empty
                                    // string when agg_reviews is missing or not an object.
                                    Item item = new Item(
                                            object.getString("title"),
                                            object.getString("alias"),
                                            object.getString("view_type"),
                                            object.getString("color_id"),
                                            object.getString("img"),
                                            object.getString("active_price"),
                                            object.getString("original_price"),
                                            object.getString("brand_name"),
                                            object.getBoolean("is_discounted"),
                                            object.getBoolean("is_new_arrival"),
                                            object.optString("discount_percentage"),
                                            object.optJSONObject("agg_reviews") == null ? "" : object.optJSONObject("agg_reviews").optString("net")
                                    );
                                    itemList.add(item);
                                }
                                itemsAdapter = new ItemsAdapter(BrandActivity.this,itemList,"large");
                                listview.setAdapter(itemsAdapter);

                                // setNestedScrollingEnabled exists only from API 21, hence the
                                // version check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    listview.setNestedScrollingEnabled(true);
                                }
                                if (msgobj.has("load-more")){

                                    // action and action_type in tab are replaced by the load-more
                                    // values, and every later page is requested with them; a
                                    // missing key becomes an empty string.
                                    tab.setAction(msgobj.getJSONObject("load-more").optString("action",""));
                                    tab.setAction_type(msgobj.getJSONObject("load-more").optString("action_type",""));

                                    listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(AbsListView view,int scrollState) {
                                            // Loading starts only when scrolling stops with the
                                            // end of the list on screen; for example, with a count
                                            // of 21, a last visible position of 20 or more
                                            // qualifies.
                                            int lastVisibleItem = listview.getCount();
                                            if (scrollState==SCROLL_STATE_IDLE)
                                                if (listview.getLastVisiblePosition()>=lastVisibleItem-1)
                                                    if (!doing){
                                                        // page is raised before the request so that domore
                                                        // sends the next page number, and doing blocks
                                                        // further triggers until that request ends.
                                                        page++;
                                                        doing=true;
                                                        domore(tab);
                                                    }
                                        }

                                        @Override
                                        public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount) {}
                                    });
                                }
                            }
                        } catch(JSONException e) {
                            e.printStackTrace();
                            // On a parse error the existing adapter is refreshed, so the grid
                            // shows whatever itemList holds at that point.
                            if (itemsAdapter != null) itemsAdapter.notifyDataSetChanged();
                        }

                    }
                    @Override
                    public void onError(ANError error) {
                        progressBar.setVisibility(View.GONE);
                        Log.e("Brand,  API"," Api failed: "+error.getMessage());
                    }
                });
    }

    /**
     * Fetches one more page from the load-more endpoint with the current page, the tab's action,
     * filter, filter_type and action_type, and every selected filter, then appends the items to
     * itemList and refreshes the grid.
     */
    void domore(final Tabs tabs) {

        Log.e("ashdhasdha",tabs.getAction()+" , "+tabs.getAction_type()+" , "+ tabs.getFilter()+" , "+ tabs.getFilter_type()+" , "+page);

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://api.store.example/v3/loadmore.php")
                .addBodyParameter("token", token)
                .addBodyParameter("page", ""+page)
                .addBodyParameter("action", tabs.getAction())
                .addBodyParameter("filter", tabs.getFilter())
                .addBodyParameter("filter_type", tabs.getFilter_type())
                .addBodyParameter("action_type", tabs.getAction_type());
        for (int i = 0; i< SubdivisionActivity.selectedFilterList.size(); i++)
            builder.addBodyParameter(
                    SubdivisionActivity.selectedFilterList.get(i).getKeyname(),
                    SubdivisionActivity.selectedFilterList.get(i).getValue());
        builder .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first, so a later idle scroll can request again even if this
                        // response fails to parse.
                        doing=false;
                        try {
                            Log.e("load more "+ action, response.toString(1));

                            if (response.getString("op").equals("true")) {
                                JSONObject msgobj = response.getJSONObject("msg");
                                // Unlike getblocks, the items here come straight from msg.content
                                // rather than from the last entry of a blocks array.
                                JSONArray alljarray = msgobj.getJSONArray("content");

                                for (int i = 0; i<alljarray.length(); i++) {
                                    JSONObject object = alljarray.getJSONObject(i);
                                    Item item = new Item(
                                            object.getString("title"),
                                            object.getString("alias"),
                                            object.getString("view_type"),
                                            object.getString("color_id"),
                                            object.getString("img"),
                                            object.getString("active_price"),
                                            object.getString("original_price"),
                                            object.getString("brand_name"),
                                            object.getBoolean("is_discounted"),
                                            object.getBoolean("is_new_arrival"),
                                            object.optString("discount_percentage"),
                                            object.optJSONObject("agg_reviews") == null ? "" : object.optJSONObject("agg_reviews").optString("net")
                                    );
                                    itemList.add(item);
                                }

                                // itemsAdapter wraps itemList, so notifying it is enough for the
                                // appended rows to show, and no new adapter is set.
                                itemsAdapter.notifyDataSetChanged();
                            }
                        } catch(
                                JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(ANError error) {
                        // Clearing doing lets the next idle scroll at the bottom start another
                        // request.
                        doing=false;
                        Log.e("ashdhasdha","heheleoe ");

                    }
                });

    }

    /**
     * Replaces the grid with a header of filter rows built from lista: the grid adapter is
     * cleared, any previous header is removed, and a FiltersAdapter header is added. listview must
     * already have been set by a successful getblocks, or the first line throws a
     * NullPointerException.
     */
    void showBlocks(ArrayList<Tabs> lista) {
        listview.setAdapter(null);
        if (listview.getHeaderViewCount() > 0) {
            listview.removeHeaderView(headerlist);
        }
        headerlist = new ExpandableHeightListView(this);
        headerlist.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        headerlist.setAdapter(new FiltersAdapter(lista,this,false));
        headerlist.setExpanded(true);
        listview.addHeaderView(headerlist);
    }

}
