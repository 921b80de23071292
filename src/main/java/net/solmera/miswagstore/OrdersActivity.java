/*
 * Shows the user's order list from orders.php in a WebView, passing the stored token in the query
 * string, and lets page script open an item screen through the Android bridge. The back key walks
 * page history before leaving. getblocks is a separate path: it posts the token to the same
 * endpoint, turns the "msg" array into Orders objects and gives them to an OrdersAdapter on
 * listview.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import net.solmera.miswagstore.models.Orders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersActivity extends AppCompatActivity{
    private WebView webview;
    private Toolbar toolbar;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String token;
    private ListView listview;
    private ArrayList<Orders> ordersArrayList;



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation in this activity passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrapper);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor=prefs.edit();
        // Reads the token saved in default preferences, falling back to "yok" when none is stored.
        token = prefs.getString("token", "yok");
        webview=(WebView) findViewById(R.id.webView);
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
        webview.loadUrl("https://api.shop.example/v3/orders.php?token="+token);
        // A plain WebViewClient keeps navigation from links inside this WebView instead of handing
        // it to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);



        // Exposes the bridge to page scripts as window.Android; only its @JavascriptInterface
        // methods can be called from them.
        webview.addJavascriptInterface(new WebAppInterface(this), "Android");

    }

    //this class links the java with the javascript to open the intent from javascript function
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void openItem(String action,String actionType) {
            // Called from page script with the item's action and type; the intent comes from
            // Amr.route with the fixed kind "item".
            startActivity(Amr.route(mContext,"item",action,actionType));

        }

    }
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first walks the WebView history; only when there is no page to return to does the
    // activity handle it.
    if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
        webview.goBack();
        return true;
    }
    return super.onKeyDown(keyCode, event);
}







  /**
   * Posts only the token, with no paging, and parses a response whose "msg" is an array of orders.
   */
  void getblocks(){

        //Start the api request
        AndroidNetworking.post("https://api.shop.example/v3/orders.php")
                .addBodyParameter("token", token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {



                            //parse the json response and update the UI
                            Log.e("orders api", ""+response.toString());
                            // op is read with getString, which on Android's org.json turns a JSON
                            // boolean into text, so both true and "true" pass.
                            if(response.getString("op").equals("true")){

                                JSONArray blocks=response.getJSONArray("msg");
                                // A fresh list per response, so calling getblocks again replaces
                                // the orders rather than appending to them.
                                ordersArrayList = new ArrayList<>();


                                // Every field is read with getString, so each order must carry all
                                // ten keys; a missing one throws, skips setAdapter below and
                                // leaves the list only partly built.
                                for (int j = 0; j < blocks.length(); j++) {
                                    JSONObject o = blocks.getJSONObject(j);


                                    //creates the order object
                                    Orders block = new Orders();


                                    block.setAction(o.getString("action"));
                                    block.setAction_type(o.getString("action_type"));
                                    block.setDate(o.getString("date"));
                                    block.setItems_count(o.getString("items-count"));
                                    block.setNumber(o.getString("number"));
                                    block.setOrder_value(o.getString("order-value"));
                                    block.setPayment_method(o.getString("payment_method"));
                                    block.setPayment_status(o.getString("payment_status"));
                                    block.setStatus(o.getString("status"));
                                    // tag-color is later passed to Color.parseColor by
                                    // OrdersAdapter, so it needs a form that method accepts, such
                                    // as "#RRGGBB".
                                    block.setTag_color(o.getString("tag-color"));


                                    //Adds order to list
                                    ordersArrayList.add(block);
                                }
                                // The adapter is set only after the loop, so the list shows only
                                // when every order has parsed.
                                listview.setAdapter(new OrdersAdapter(OrdersActivity.this, ordersArrayList));



                            }
                        } catch (JSONException e) {
                            e.printStackTrace();


                        }



                    }

                    @Override
                    public void onError(ANError anError) {


                    }
                });

    }




}
