/*
 * Shows a department screen with three parts: a horizontal header strip built from the collection
 * list that MainActivity holds in a static field, a toolbar with search and cart views, and a main
 * list. When the "alias" extra is "departments", the main list shows that same collection list
 * through ArrowListAdapter. For any other alias, getblocks posts the alias to the server and
 * renders the returned blocks with DynamicAdapter. Between onStart and onStop the activity is
 * registered on the default EventBus, and each UpdateCartCount event rebuilds the toolbar's search
 * and cart views with the count stored in preferences.
 */
package net.solmera.miswagstore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import java.util.ArrayList;

import net.solmera.miswagstore.adapters.ArrowListAdapter;
import net.solmera.miswagstore.events.UpdateCartCount;
import net.solmera.miswagstore.models.Blocks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

public class DepartmentActivity extends AppCompatActivity {

    private Intent intent;
    private String token, alias;
    private ListView dynamicview;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private ArrayList<Blocks> collectionList;
    private TwoWayView myList;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department);
        // Receiving the Data
        intent = getIntent();
        // Callers must put an "alias" string extra, because alias.equals further down throws on
        // null.
        alias = intent.getExtras().getString("alias");
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        // If nothing has been stored under "token", an empty token is sent with the request.
        token = prefs.getString("token", "");
        dynamicview = (ListView) findViewById(R.id.dynamic_view);
        // This is read from MainActivity's static field rather than passed in the intent, so it
        // may be null; in that case the header strip is hidden below.
        collectionList = MainActivity.collectionList;
        myList = (TwoWayView) findViewById(R.id.collectionList);

        if(collectionList != null){
            HeaderAdapter adapter = new HeaderAdapter(collectionList,DepartmentActivity.this,true);
            myList.setAdapter(adapter);
            myList.setSelection(collectionList.size());
        }
        else{
            myList.setVisibility(View.GONE);
        }
        //Basic Toolbar Settings
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //Adding Cart Counter
        toolbar.addView(Amr.getSearchBtn(this));
        // The badge count comes from the "v2cart" preference, or 0 if it is unset; onMessageEvent
        // re-adds these same two views in the same order.
        toolbar.addView(Amr.getCartCounter(this, prefs.getInt("v2cart",0)));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //Starting actual work
        if(alias.equals("departments")){
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.spin_kit);
            progressBar.setVisibility(View.GONE);
            ArrowListAdapter adapter = new ArrowListAdapter(DepartmentActivity.this, collectionList);
            dynamicview.setAdapter(adapter);
        }
        else{
            getblocks();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop delivers cart events only while the
        // activity is started; the two calls must stay balanced, because EventBus throws when the
        // same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, the last UpdateCartCount posted is also delivered right
     * after register in onStart, so the toolbar is refreshed each time the screen returns. MAIN
     * delivers the event on the UI thread, which the view changes require.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateCartCount event) {
        // Keeps the child at index 0 and removes the rest: three children go when there are four,
        // otherwise two go. Fresh search and cart views are then appended.
        if (toolbar.getChildCount() == 4) {
            //we already have the cart button
            toolbar.removeViews(1, 3);
        } else
            toolbar.removeViews(1, 2);
        toolbar.addView(Amr.getSearchBtn(this));
        toolbar.addView(Amr.getCartCounter(this, prefs.getInt("v2cart", 0)));
    }


    /**
     * Only the field changes; getblocks reads alias when it builds its request, so the new value
     * applies from the next call.
     */
    void changeAlias(String alias){
        this.alias = alias;
    }

    /**
     * Posts the token, with alias as "action", and fills the main list from the reply. The spinner
     * shows a DoubleBounce drawable until either callback hides it.
     */
    void getblocks() {
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.spin_kit);
        DoubleBounce doubleBounce = new DoubleBounce();
        progressBar.setIndeterminateDrawable(doubleBounce);
        // Home API Basic code.
        AndroidNetworking.post("https://api.store.example/v3/l1.php")
                .addBodyParameter("token", token)
                .addBodyParameter("action", alias)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // Only an "op" value equal to the string "true" renders blocks; any
                            // other value leaves the list empty with the spinner hidden. A missing
                            // key or a wrong shape throws JSONException, which is only printed.
                            if(result.getString("op").equals("true")){
                                JSONObject main = result.getJSONObject("msg");
                                JSONArray blockarray = main.getJSONArray("blocks");

                                //Adapter and adding to the listview.
                                DynamicAdapter adapter = new DynamicAdapter(DepartmentActivity.this, blockarray);
                                dynamicview.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressBar.setVisibility(View.GONE);
                        Log.e("MainActivity, home API", "Home Api failed: " + anError.getMessage());
                    }
                });
    }

}
