/*
 * Shows a page of content blocks for the alias and action passed in the intent, with a footer
 * button that loads more tiles into the image grid. dohome posts the alias to the URL that
 * Amr.getUrl returns for the action, hands every block to a DynamicAdapter and copies the content
 * of each adj-image-grid block into newarray as SquareBlock entries. Each button press raises the
 * page counter i and calls domore, which appends the first block of the next page to newarray,
 * gives the grown list to the adapter and scrolls back toward where the user was. newarray and i
 * are shared by these callbacks, and domore depends on dohome having succeeded first.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import net.solmera.miswagstore.models.Tabs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandsMerchsActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String token;
    /**
     * Public and static, so other classes can read the typeface loaded here; it is reloaded from
     * the asset on every onCreate.
     */
    public static Typeface font;
    private String alias;
    private String action;
    private ListView listview;
    private DynamicAdapter adapter;
    private JSONArray blocks;
    /**
     * Page number sent with every request. It starts at 0, rises by one per button press and drops
     * back by one when that request fails.
     */
    private int i=0;
    /**
     * Every adj-image-grid tile loaded so far, across pages. It is created in dohome's success
     * path, which is also where the load-more button gets its listener, so domore cannot run
     * before it exists.
     */
    private ArrayList<SquareBlock> newarray;
    private Button btnLoadMore;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        font= Typeface.createFromAsset(getAssets(),"DroidKufi-Regular.ttf");
        prefs=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor=prefs.edit();
        // An empty string is sent as the token when none has been saved.
        token=prefs.getString("token","");
        Intent intent=getIntent();
        // The intent must carry extras holding alias and action; without extras getExtras()
        // returns null and these lines throw.
        alias=intent.getExtras().getString("alias");
        action=intent.getExtras().getString("action");
        listview=(ListView) findViewById(R.id.dynamic_view);
        btnLoadMore=new Button(this);
        btnLoadMore.setText("المزيد");

        Tracker t = ((MyApp) getApplication()).getDefaultTracker();
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        dohome();
    }

    void dohome() {

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.spin_kit);
        progressBar.setIndeterminateDrawable(new DoubleBounce());

        // The URL is chosen by Amr.getUrl from the action extra, and alias is sent both as the
        // action and as the id.
        AndroidNetworking.post(Amr.getUrl(action))
                .addBodyParameter("token",token)
                .addBodyParameter("action",alias)
                .addBodyParameter("id",alias)
                .addBodyParameter("page",""+i)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            Log.e("Dynamic " + action, response.toString(1));

                            if (response.getString("op").equals("true")) {
                                JSONObject msgobj = response.getJSONObject("msg");
                                blocks = msgobj.getJSONArray("blocks");
                                // The adapter receives every block, including the grid blocks
                                // whose tiles are also copied into newarray below.
                                adapter = new DynamicAdapter(BrandsMerchsActivity.this, blocks);
                                listview.setAdapter(adapter);
                                newarray=new ArrayList<>();

                                // Tiles from all adj-image-grid blocks are merged in block order;
                                // with two such blocks of 4 and 6 tiles, newarray starts with 10
                                // entries.
                                for (int i = 0; i< blocks.length(); i++)
                                    if(blocks.getJSONObject(i).getString("type").equals("adj-image-grid")) {
                                        JSONArray jarray = blocks.getJSONObject(i).getJSONArray("content");
                                        for (int j = 0; j < jarray.length(); j++) {
                                            JSONObject object = jarray.getJSONObject(j);
                                            SquareBlock sblock = new SquareBlock(
                                                    object.getString("img"),
                                                    object.getString("action_type"),
                                                    object.getString("action")
                                            );
                                            newarray.add(sblock);
                                        }
                                    }
                                // dohome is called only from onCreate, so the footer button is
                                // added once, after the adapter has been set.
                                listview.addFooterView(btnLoadMore);
                                btnLoadMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        i++;
                                        // Follow-up pages use alias as the action and an empty
                                        // action_type.
                                        Tabs t=new Tabs();
                                        t.setAction(alias);
                                        t.setAction_type("");
                                        domore(t);

                                    }
                                });
                            }
                        } catch(JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(ANError error) {
                        progressBar.setVisibility(View.GONE);
                        Log.e("ashdhasdha","heheleoe ");
                    }
                });

    }

    /**
     * Requests page i from the same URL and returns sblocks at once. The list is filled only when
     * the response arrives, so it is still empty when returned.
     */
    ArrayList<SquareBlock> domore(Tabs tab) {

        final ArrayList<SquareBlock> sblocks = new ArrayList<>();

        AndroidNetworking.post(Amr.getUrl(action))
                .addBodyParameter("token", token)
                .addBodyParameter("action", tab.getAction())
                .addBodyParameter("id", alias)
                .addBodyParameter("page", ""+i)
                .addBodyParameter("action_type", tab.getAction_type())
                .addBodyParameter("filter", "")
                .addBodyParameter("filter_type", "")
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("op").equals("true")) {
                                JSONObject msgobj = response.getJSONObject("msg");
                                JSONArray alljarray = msgobj.getJSONArray("blocks");

                                // Only the content of the first block in the response is read;
                                // with 8 tiles there and 10 already loaded, newarray grows to 18.
                                JSONArray onearray = alljarray.getJSONObject(0).getJSONArray("content");
                                for (int i = 0; i < onearray.length(); i++) {
                                    JSONObject object = onearray.getJSONObject(i);
                                    SquareBlock sblock = new SquareBlock(
                                            object.getString("img"),
                                            object.getString("action_type"),
                                            object.getString("action")
                                    );
                                    sblocks.add(sblock);
                                }
                                for (int i=0;i<sblocks.size();i++) {
                                    newarray.add(sblocks.get(i));
                                }
                                // Setting the adapter again puts the list back at the top, so the
                                // first visible position is saved beforehand. The scroll is posted
                                // so it runs after the list has laid out its new rows; if position
                                // 5 was first, the list moves forward by 5 positions.
                                final int max = listview.getFirstVisiblePosition();
                                adapter.setAdjImgGrid(newarray);
                                listview.setAdapter(adapter);
                                listview.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listview.smoothScrollByOffset(max);
                                            }
                                        }
                                );

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Undoes the increment from the button press, so the next press requests
                        // the same page again.
                        i--;
                        Log.e("ashdhasdha", "heheleoe ");

                    }
                });
        return sblocks;
    }

}
