/*
 * Shows a division page built from one server request. getblocks posts the token and the "alias"
 * extra (as "id"), then walks the returned "blocks" array in order and fills parts of the layout
 * by block type. "simple-grid" blocks add cells to a grid, "nav-bar" blocks set the two title
 * texts, and "horizontal-items-scroller" blocks fill a horizontal item list; other types are
 * skipped. No progress indicator is shown, and failures are only logged.
 */
package net.solmera.miswagstore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightGridView;

import java.util.ArrayList;

import net.solmera.miswagstore.models.Blocks;
import net.solmera.miswagstore.models.Item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

public class DivisionActivity extends AppCompatActivity {

    private String alias,token;
    private ArrayList<Blocks> blockList;
    private ArrayList<Item> itemList;
    private GridView blocklistview;
    private ExpandableHeightGridView blockgridview;
    private TwoWayView itemlistview1;
    private TextView titletxt1,titletxt2;
    private Intent intent;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_division);

        intent   = getIntent();
        // Requires an "alias" string extra, which is sent to the server as the division id.
        alias = intent.getExtras().getString("alias");

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        token = prefs.getString("token","");

        // Created once and not cleared in getblocks, so the cells from every "simple-grid" block
        // in a reply collect in this one list and are shown in one grid.
        blockList = new ArrayList<>();
        blockgridview = (ExpandableHeightGridView)findViewById(R.id.Simple_Gridview);

        // Replaced for each scroller block in getblocks; this empty list only lasts until the
        // reply arrives.
        itemList = new ArrayList<>();
        itemlistview1 = (TwoWayView)findViewById(R.id.activity_division_items_scroller);

        titletxt1 = (TextView) findViewById(R.id.activity_division_titletxt);
        titletxt2 = (TextView) findViewById(R.id.activity_division_titletxt2);

        //Basic Actionbar Stuff
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //start actual work
        getblocks();


    }

    void getblocks(){
        AndroidNetworking.post("https://api.store.example/v3/division.php")
                .addBodyParameter("token",token)
                .addBodyParameter("id",alias)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        Log.e("division api","" + result.toString());
                        try{
                            // Anything other than the string "true" in "op" leaves the page empty.
                            // A JSONException at any block stops the loop there, and blocks
                            // handled before it stay on screen.
                            if(result.getString("op").equals("true")){
                                JSONObject main = result.getJSONObject("msg");
                                JSONArray blockarray = main.getJSONArray("blocks");
                                // the first nav-bar fills the first title, later ones the second
                                String titletxt="";
                                for(int i=0;i<blockarray.length();i++){
                                    JSONObject obj = blockarray.getJSONObject(i);
                                    String type = obj.getString("type");
                                    if(type.equals("simple-grid")){
                                        JSONArray bannerarray = obj.getJSONArray("content");
                                        for(int k=0; k<bannerarray.length(); k++){
                                            JSONObject arr = bannerarray.getJSONObject(k);
                                            // "filter" and "filter_type" are optional and default
                                            // to ""; the other five keys are required, and a
                                            // missing one throws.
                                            Blocks blk = new Blocks(arr.getString("name"),arr.getString("id"),arr.getString("alias"),arr.getString("action_type"),arr.getString("img"),arr.optString("filter",""),arr.optString("filter_type",""));
                                            blockList.add(blk);

                                        }
                                        // The adapter is rebuilt on the growing list after each
                                        // grid block; for example, grid blocks with 4 and 2 cells
                                        // end as one grid of 6 cells.
                                        SimpleGridAdapter blockadapter = new SimpleGridAdapter(getApplicationContext(),blockList);
                                        blockgridview.setAdapter(blockadapter);
                                        // Makes the grid take the full height of all its cells
                                        // instead of scrolling inside itself.
                                        blockgridview.setExpanded(true);
                                    }
                                    else if(type.equals("nav-bar")){
                                        if(titletxt.equals("")){
                                            titletxt = obj.getJSONObject("content").getString("title");
                                            titletxt1.setText(titletxt);
                                            titletxt1.setTypeface(MainActivity.font);
                                        }
                                        else{
                                            String title2 = obj.getJSONObject("content").getString("title");
                                            titletxt2.setText(title2);
                                            titletxt2.setTypeface(MainActivity.font);

                                        }

                                    }
                                    else if(type.equals("horizontal-items-scroller")){
                                        JSONArray itemsarray = obj.getJSONArray("content");
                                        // Because each scroller block gets a fresh list, only the
                                        // last such block's items remain in the single scroller
                                        // view; with scrollers of 5 and 3 items, it ends up
                                        // showing 3.
                                        itemList = new ArrayList<Item>();
                                        for(int k=0; k<itemsarray.length(); k++) {
                                            JSONObject arr = itemsarray.getJSONObject(k);

                                            // "agg_reviews" is optional. When it is absent the
                                            // rating passed is "", and when it is present but
                                            // lacks "net", optString also gives "". The two flags
                                            // must be JSON booleans or the strings "true" or
                                            // "false".
                                            JSONObject aggReviews = arr.optJSONObject("agg_reviews");
                                            Item blk = new Item(arr.getString("title"), arr.getString("alias"), arr.getString("view_type"), arr.getString("color_id"), arr.getString("img"),arr.getString("active_price"),arr.getString("original_price"),arr.getString("brand_name"),arr.getBoolean("is_discounted"),arr.getBoolean("is_new_arrival"),aggReviews != null ? aggReviews.optString("net") : "");
                                            itemList.add(blk);

                                        }
                                        ItemsAdapter blockadapter1 = new ItemsAdapter(DivisionActivity.this, itemList,"small");
                                        itemlistview1.setAdapter(blockadapter1);
                                        // Adds a margin of 20 between items in the scroller.
                                        itemlistview1.setItemMargin(20);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.e("errorrr",""+anError.getMessage());
                    }
                });
    }
}
