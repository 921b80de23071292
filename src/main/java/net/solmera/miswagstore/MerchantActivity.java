/*
 * Shows a merchant's page: a header list of content blocks above a grid of products, filled by a
 * POST to merchant.php and then extended page by page from loadmore.php as the user scrolls to the
 * end. onCreate builds a Tabs request from the launching intent and hands it to getblocks.
 * getblocks rebuilds the header and replaces itemList. When the response offers a load-more
 * action, getblocks rewrites that same Tabs and installs a scroll listener that calls domore.
 * itemList, page and the doing flag are shared by both loaders, and every request also carries the
 * filters in the static SubdivisionActivity.selectedFilterList, which onActivityResult reloads
 * from.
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

public class MerchantActivity extends AppCompatActivity{
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingtoolbar;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Intent intent;
    /**
     * token is read from the default shared preferences, with "yok" when none is stored; action is
     * the launching intent's "action" extra and is posted as the first request's action.
     */
    private String token,action;
    private CircleImageView headerimg;
    private CollapsingToolbarLayout ab;
    private ExpandableHeightListView headerlist;
    private TwoWayView tabListview;
    /**
     * itemList is the one list behind the grid: getblocks clears and refills it, domore appends to
     * it, and the adapter is notified after each change.
     */
    private ArrayList<Item> itemList,newarray;
    private ItemsAdapter itemsAdapter;
    private DynamicAdapter adapter;
    private HeaderGridView listview;
    /**
     * Reset to 0 by showBlocks; the loops below declare their own i, which shadows this field.
     */
    private int i=0;
    /**
     * True while a load-more request is in flight; the scroll listener starts domore only when it
     * is false, so repeated idle events at the end of the grid send one request, and both domore
     * callbacks clear it again.
     */
    private Boolean doing=false;
    /**
     * Zero-based page sent with each request. It is raised before every load-more, lowered again
     * if that request fails, and reset to 0 whenever the filters page returns.
     */
    private int page=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The filter selection is static and outlives other screens, so it is emptied here and a
        // newly opened merchant page's first request carries no filter parameters.
        SubdivisionActivity.selectedFilterList.clear();
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Reports one screen view per creation, named after this class, to the app's analytics
        // tracker.
        Tracker mTracker = ((MyApp)getApplication()).getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        itemList =  new ArrayList<>();

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor=prefs.edit();
        token = prefs.getString("token", "yok");


        intent = getIntent();
        // The launching intent must carry an extras bundle, since getExtras() is dereferenced here
        // without a check.
        action=intent.getExtras().getString("action");

        //shows the blocks at first

        if(intent.getExtras().containsKey("filter")){

            // With a "filter" extra the Tabs also holds filter_type and filter; getblocks itself
            // posts only action and action_type, so those two filter fields reach the server only
            // through domore.
            getblocks(new Tabs("",action,intent.getExtras().getString("filter_type"),intent.getExtras().getString("filter"),"","","","",null));
        }else{
            getblocks(new Tabs("",action,"","","","","","",null));

        }


    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //result for opening the filters page
        if (requestCode == 185 && resultCode ==RESULT_OK) {
            // The reload below replaces the grid, so paging restarts. A changed selection is
            // copied into oldSelectedFilterList so the next result is compared against it.
            page=0;
            if(!SubdivisionActivity.selectedFilterList.equals(SubdivisionActivity.oldSelectedFilterList)){
                SubdivisionActivity.oldSelectedFilterList.clear();
                SubdivisionActivity.oldSelectedFilterList.addAll(SubdivisionActivity.selectedFilterList);

            }
            // Reloads with a fresh Tabs, which keeps the launching intent's filter extras and
            // drops any load-more action taken from the earlier response.
            if(intent.getExtras().containsKey("filter"))
                getblocks(new Tabs("",action,intent.getExtras().getString("filter_type"),intent.getExtras().getString("filter"),"","","","",null));
            else getblocks(new Tabs("", action,"","","", "","","",null));

        }
    }

    //Get blocks api
    void getblocks(Tabs e){
        // Posts token, page, e's action and action_type and one parameter per selected filter; e
        // is later overwritten with the response's load-more action, so the same Tabs then drives
        // every domore call.
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.spin_kit);
        DoubleBounce doubleBounce = new DoubleBounce();
        progressBar.setIndeterminateDrawable(doubleBounce);

        //Start the api request
        final ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://api.shop.example/v3/merchant.php")
                .addBodyParameter("token", token)
                .addBodyParameter("page",""+page)
                .addBodyParameter("action",e.getAction())
                .addBodyParameter("action_type",e.getAction_type());
        // Each selected filter becomes its own body parameter, e.g. a filter with keyname "color"
        // and value "red" adds color=red beside token, page, action and action_type.
        for(int i =0;i<SubdivisionActivity.selectedFilterList.size();i++){
            builder.addBodyParameter(SubdivisionActivity.selectedFilterList.get(i).getKeyname(),SubdivisionActivity.selectedFilterList.get(i).getValue());
        }
        builder.setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);

                        try {
                            // Only op equal to "true" is handled; any other value leaves the grid
                            // and header as they were, with the spinner already hidden.
                            if(response.getString("op").equals("true")){
                                listview= (HeaderGridView) findViewById(R.id.dynamic_view);
                                // Drops the header added by an earlier load so a reload from
                                // onActivityResult does not stack a second block list above the
                                // grid.
                                if(listview.getHeaderViewCount()>0)
                                    listview.removeHeaderView(headerlist);


                                //this json object is the 'msg' object of the page
                                JSONObject object= response.getJSONObject("msg");
                                //These are the blocks objects/content of the page. the array contains blocks of content.
                                JSONArray blocks=object.getJSONArray("blocks");


                                // A new ExpandableHeightListView is built on each load and
                                // expanded to its full content height, so the whole block list
                                // scrolls as part of the grid's header.
                                headerlist= new ExpandableHeightListView(MerchantActivity.this);
                                headerlist.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                                headerlist.setAdapter(new DynamicAdapter(MerchantActivity.this, blocks));
                                headerlist.setExpanded(true);
                                listview.addHeaderView(headerlist);
                                //the last block holds the items shown in the grid
                                final JSONObject rootobject = blocks.getJSONObject(blocks.length() - 1);
                                // JSONArray.remove exists only from API 19, so older devices keep
                                // the last block in the array.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    blocks.remove(blocks.length() - 1);

                                }
                                // Each element of the last block's content becomes one Item;
                                // discount_percentage falls back to an empty string when absent,
                                // and the review value is agg_reviews.net, or an empty string when
                                // agg_reviews is missing or not an object.
                                JSONArray items=rootobject.getJSONArray("content");
                                // Cleared before parsing, so a reload replaces the grid's items
                                // rather than adding to them; domore, by contrast, appends.
                                itemList.clear();
                                for (int i = 0; i < items.length(); i++) {
                                    // Every getString/getBoolean key is required. A missing one
                                    // throws JSONException, which ends parsing of the whole
                                    // response; items added so far stay in itemList and the catch
                                    // refreshes the grid with them.
                                    JSONObject c = items.getJSONObject(i);


                                    //creates the item object
                                    Item item = new Item(c.getString("title"),
                                            c.getString("alias"),
                                            c.getString("view_type"),
                                            c.getString("color_id"),
                                            c.getString("img"),
                                            c.getString("active_price"),
                                            c.getString("original_price"),
                                            c.getString("brand_name"),
                                            c.getBoolean("is_discounted"),
                                            c.getBoolean("is_new_arrival"),
                                            c.optString("discount_percentage"),
                                            c.optJSONObject("agg_reviews") != null ? c.optJSONObject("agg_reviews").optString("net") : "");



                                    //Adds items to list
                                    itemList.add(item);
                                }
                                // A new adapter over itemList is made on each load; domore later
                                // only notifies it after appending to that same list.
                                itemsAdapter = new ItemsAdapter(MerchantActivity.this, itemList, "large");

                                listview.setAdapter(itemsAdapter);

                                // setNestedScrollingEnabled exists from API 21, so older devices
                                // skip it.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                    listview.setNestedScrollingEnabled(true);
                                }


                                //object contains load-more action
                                if(object.has("load-more")) {
                                    // The shared Tabs e is overwritten with the server's load-more
                                    // action and action_type (empty strings when absent) while its
                                    // filter and filter_type stay as built; the listener below
                                    // captures this same e.
                                    e.setAction(object.getJSONObject("load-more").optString("action", ""));
                                    e.setAction_type(object.getJSONObject("load-more").optString("action_type", ""));
                                    //load more mecanism for listview
                                    listview.setOnScrollListener(new AbsListView.OnScrollListener() {

                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                            int count = listview.getCount();
                                            // Fires only when scrolling has stopped and the grid's
                                            // last position is on screen, e.g. with getCount() of
                                            // 21 the last visible position must be 20 or more.
                                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                                if (listview.getLastVisiblePosition() >= count - 1) {
                                                    if (!doing) {
                                                        // page is raised before the request, so the first
                                                        // load-more after a fresh load posts page 1;
                                                        // domore's onError lowers it back.
                                                        page++;
                                                        doing = true;
                                                        domore(e);
                                                    }
                                                }
                                            }

                                        }

                                        @Override
                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // itemsAdapter is null until a parse first reaches its creation, so a
                            // first response that fails before then refreshes nothing.
                            if (itemsAdapter != null) itemsAdapter.notifyDataSetChanged();


                        }



                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed request only hides the spinner and logs; the grid keeps
                        // whatever it showed before.
                        progressBar.setVisibility(View.GONE);

                        Log.e("Brand,  API", " Api failed: " + anError.getMessage());
                    }
                });

    }


    //load more API function
    void domore(final Tabs action){
        // Posts the page already raised by the scroll listener, the load-more action and
        // action_type that getblocks wrote into the Tabs, its original filter and filter_type, and
        // every selected filter.
        Log.e("ashdhasdha", action.getAction()+" , "+action.getAction_type()+" , "+action.getFilter()+" , "+action.getFilter_type()+" , "+page);
        final ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://api.shop.example/v3/loadmore.php")
                .addBodyParameter("token", token)
                .addBodyParameter("page",""+page)
                .addBodyParameter("action",action.getAction())
                .addBodyParameter("filter",action.getFilter())
                .addBodyParameter("filter_type",action.getFilter_type())
                .addBodyParameter("action_type",action.getAction_type());
        for(int i =0;i<SubdivisionActivity.selectedFilterList.size();i++){
            builder.addBodyParameter(SubdivisionActivity.selectedFilterList.get(i).getKeyname(),SubdivisionActivity.selectedFilterList.get(i).getValue());
        }
        builder.setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared before parsing, so whether the response succeeds, reports
                        // failure or fails to parse, a later scroll to the end can start another
                        // request.
                        doing=false;
                        try {
                            Log.e("load more "+MerchantActivity.this.action, response.toString(1));
                            // New items go after the current ones, e.g. 20 rows on screen plus 20
                            // returned gives 40 rows once the adapter is notified.
                            if(response.getString("op").equals("true")){
                                JSONObject object= response.getJSONObject("msg");
                                JSONArray items=object.getJSONArray("content");


                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject c = items.getJSONObject(i);

                                    //creates the item object
                                    Item item = new Item(c.getString("title"),
                                            c.getString("alias"),
                                            c.getString("view_type"),
                                            c.getString("color_id"),
                                            c.getString("img"),
                                            c.getString("active_price"),
                                            c.getString("original_price"),
                                            c.getString("brand_name"),
                                            c.getBoolean("is_discounted"),
                                            c.getBoolean("is_new_arrival"),
                                            c.optString("discount_percentage"),
                                            c.optJSONObject("agg_reviews") != null ? c.optJSONObject("agg_reviews").optString("net") : "");



                                    //Adds item to list
                                    itemList.add(item);
                                }
                                // Refreshes the grid after appending to itemList, the list given
                                // to itemsAdapter in getblocks.
                                itemsAdapter.notifyDataSetChanged();


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();


                        }



                    }

                    @Override
                    public void onError(ANError anError) {
                        // Resetting the flag lets a later scroll to the end start another request,
                        // and lowering page makes it ask for the failed page again.
                        page--;
                        doing=false;
                        Log.e("ashdhasdha", "heheleoe ");
                    }
                });


    }

    //Shows the filter tabs as the list header
    void showBlocks(ArrayList<Tabs> arraylist){
        // Clears the grid's adapter and swaps the header for a FiltersAdapter over arraylist,
        // replacing headerlist the same way getblocks does; listview must already be set, which
        // happens in a successful getblocks response.
        i=0;
        listview.setAdapter(null);
        if(listview.getHeaderViewCount()>0)
            listview.removeHeaderView(headerlist);
        headerlist= new ExpandableHeightListView(MerchantActivity.this);
        headerlist.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerlist.setAdapter(new FiltersAdapter(arraylist, MerchantActivity.this,false));
        headerlist.setExpanded(true);
        listview.addHeaderView(headerlist);

    }







}
