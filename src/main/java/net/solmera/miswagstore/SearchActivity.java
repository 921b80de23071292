/*
 * Live product search: each non-empty edit to the text box cancels every pending network request,
 * empties the result list, resets the page counter to 0 and calls getblocks with the whole text.
 * getblocks posts the token, page and query to the search endpoint. A response with op "true"
 * appends its rows to resultList, which the adapter shares, and advances page. After each such
 * success a scroll listener is installed that asks for the next page of the same query when the
 * list comes to rest at its last row, and the loading flag stops it from starting a second request
 * while one is in flight.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    private List<SearchItem> resultList;
    /**
     * Page number sent with the next request; it starts at 0 and grows by one per successful
     * response.
     */
    private int page = 0;
    /**
     * True from the moment a request is posted until its response or a non-cancel error arrives.
     */
    private boolean loading = false;
    private Intent intent;
    private String alias,token;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private SearchItemsAdapter adapter;
    private ListView searchListview;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Sends one screen view per creation to the application's default tracker, named by the
        // class's simple name.
        Tracker t = ((MyApp) this.getApplication()).getDefaultTracker();
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        EditText edittext = (EditText) findViewById(R.id.editext);
        edittext.setSingleLine();
        edittext.setHint(" \uD83D\uDD0D ابحث عن اي شيء");
        intent = getIntent();
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        // An empty string is posted as the token when none is stored.
        token = prefs.getString("token","");
        resultList = new ArrayList<>();
        // The adapter keeps this same list object, so every clear or add below must be followed by
        // notifyDataSetChanged for the ListView to see it.
        adapter= new SearchItemsAdapter(this, resultList);
        searchListview = (ListView) findViewById(R.id.search_listview);
        searchListview.setAdapter(adapter);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        edittext.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Clearing the box sends nothing and leaves the last results on screen.
                if(s.length() != 0)
                {
                    // cancelAll drops every request of the networking library, not just the ones
                    // tagged here, so a slower reply to an older query cannot append rows after
                    // the newer search starts.
                    AndroidNetworking.cancelAll();
                    resultList.clear();
                    page = 0;
                    adapter.notifyDataSetChanged();
                    getblocks(s.toString());
                }
            }
        });

    }
    void getblocks(final String query){
        // Set before posting so the scroll listener, which checks it, cannot queue a second
        // request for the same page.
        loading = true;
        AndroidNetworking.post("https://api.shop.example/v3/search.php")
                .addBodyParameter("token", token)
                .addBodyParameter("page", "" + page)
                .addBodyParameter("q", "" + query)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("orders api", "" + response.toString());
                        // Reset before the op check, so a reply with any other op value, or a
                        // parse failure, still lets paging continue.
                        loading = false;
                        try {
                            // getString throws when op is missing, which lands in the catch below;
                            // any value other than "true" adds nothing and leaves page unchanged.
                            if(response.getString("op").equals("true")){
                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, params);
                                // page advances before the rows are parsed. If a later item
                                // throws, rows already added stay in resultList and the adapter is
                                // notified in the catch.
                                page++;
                                JSONArray block = response.getJSONArray("msg");
                                for(int l=0; l < block.length(); l++) {
                                    JSONObject item = block.getJSONObject(l);
                                    // Every key must be present; a missing one throws and stops
                                    // the loop at that row.
                                    SearchItem resultItem = new SearchItem(
                                            item.getString("name"),
                                            item.getString("id"),
                                            item.getString("highlights"),
                                            item.getString("img"),
                                            item.getString("price"),
                                            item.getString("sale_price"),
                                            item.getBoolean("is_express")
                                    );

                                    resultList.add(resultItem);
                                }
                                adapter.notifyDataSetChanged();
                                // A ListView holds one scroll listener, so each success replaces
                                // the previous one and the captured query is always the one from
                                // the latest successful reply.
                                searchListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(AbsListView absListView, int scrollsState) {
                                        // 0 is SCROLL_STATE_IDLE, so the check runs only once the
                                        // list has stopped moving, not on every scroll frame.
                                        if(scrollsState == 0){
                                            final int lastItem = searchListview.getLastVisiblePosition() - searchListview.getHeaderViewsCount() - searchListview.getFooterViewsCount(); // index of the last visible row
                                            int last = adapter.getCount() - 1;
                                            // Example: 20 rows and no header or footer; when row
                                            // 19 is the last visible row, lastItem is 19 and last
                                            // is 19, so page 1 is requested if nothing is in
                                            // flight.
                                            if(lastItem >= last && !loading)
                                            {
                                                getblocks(query);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Network errors leave the list and page as they were and show a short message.
                    // A request cancelled by a newer query is not an error.
                    @Override
                    public void onError(ANError error) {
                        if ("requestCancelledError".equals(error.getErrorDetail())) return;
                        // Paging can retry after this, but the scroll listener exists only after a
                        // first successful reply, so a failed first page needs the text to change
                        // again.
                        loading = false;
                        Toast.makeText(SearchActivity.this, "تعذر الاتصال، حاول مرة أخرى", Toast.LENGTH_SHORT).show();
                    }
                });
    }




}
