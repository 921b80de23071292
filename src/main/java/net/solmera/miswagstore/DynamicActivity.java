/*
 * Generic screen that loads a list of blocks for the action and alias pair passed in the launching
 * intent. onCreate loads a font into a static field, tags the screen for UXCam and Google
 * Analytics, and sets up a toolbar with search and cart views. dohome then posts to the URL that
 * Amr.getUrl returns for the action and shows the reply's blocks through DynamicAdapter. Between
 * onStart and onStop the activity is registered on EventBus, so sticky UpdateCartCount events
 * rebuild the toolbar's cart views.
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
import com.uxcam.UXCam;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import net.solmera.miswagstore.events.UpdateCartCount;
import net.solmera.miswagstore.models.Item;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicActivity extends AppCompatActivity {


    private String token, alias,action;
    private ListView listview;
    private ArrayList<Item> newarray;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Button btnLoadMore;
    private JSONArray blocks;
    /**
     * Sent as the "page" body parameter; it starts at 0 and nothing here changes it.
     */
    private int page = 0;
    private DynamicAdapter adapter;
    private Toolbar toolbar;
    /**
     * Static, so every instance shares it, and each onCreate replaces it.
     */
    public static Typeface font;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any layout is inflated, lets ViewPump take part
        // in view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        font = Typeface.createFromAsset(getAssets(), "DroidKufi-Regular.ttf");
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        token = prefs.getString("token","");
        Intent intent = getIntent();
        alias = intent.getExtras().getString("alias");
        // Both extras are read without defaults: "action" picks the endpoint and the screen names,
        // and "alias" is sent in the request.
        action = intent.getExtras().getString("action");
        UXCam.tagScreenName(action + "/" + alias);
        // Google Analytics Work
        Tracker t = ((MyApp) this.getApplication()).getDefaultTracker();
        String classname = this.getClass().getSimpleName();
        // For example, alias "shoes" with action "category" gives the screen name
        // "[shoes]categoryDynamicActivity".
        t.setScreenName("[" + alias + "]"+ action + classname);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Findviews
        listview = (ListView)findViewById(R.id.dynamic_view);

        //Basic Actionbar Stuff
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Adding Cart Counter
        toolbar.addView(Amr.getSearchBtn(this));
        toolbar.addView(Amr.getCartCounter(this, prefs.getInt("v2cart",0)));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //Finally we are starting to work
        dohome();

    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateCartCount event) {
        // Keeps the first toolbar child and removes three views when there are four children,
        // otherwise two, then re-adds search and cart views with the current "v2cart" count.
        if (toolbar.getChildCount() == 4) {
            //we already have the cart button
            toolbar.removeViews(1, 3);
        } else
            toolbar.removeViews(1, 2);
        toolbar.addView(Amr.getSearchBtn(this));
        toolbar.addView(Amr.getCartCounter(this, prefs.getInt("v2cart", 0)));
    }


    /**
     * The spinner shows a DoubleBounce drawable until either callback hides it.
     */
    void dohome() {
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.spin_kit);
        DoubleBounce doubleBounce = new DoubleBounce();
        progressBar.setIndeterminateDrawable(doubleBounce);

        AndroidNetworking.post(Amr.getUrl(action))
                .addBodyParameter("token", token)
                .addBodyParameter("action", alias)
                .addBodyParameter("id", alias)
                .addBodyParameter("page",""+page)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        Log.e("Dynamic " + action,result.toString());
                        progressBar.setVisibility(View.GONE);
                        try{
                            // Only an "op" value equal to the string "true" fills the list, and
                            // the blocks array is also kept in the blocks field; otherwise the
                            // list stays empty. JSON errors are only printed.
                            if(result.getString("op").equals("true")){
                                JSONObject main = result.getJSONObject("msg");
                                blocks = main.getJSONArray("blocks");
                                adapter = new DynamicAdapter(DynamicActivity.this, blocks);

                                listview.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // On failure the spinner is hidden and the list stays empty.
                        progressBar.setVisibility(View.GONE);
                        Log.e("ashdhasdha","heheleoe ");
                    }
                });
    }

}
