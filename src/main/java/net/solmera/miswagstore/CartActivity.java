/*
 * Shows the signed-in user's cart as a swipeable list with its total price, and lets the user
 * start checkout or delete items. onCreate checks the stored status, wires the two buttons and
 * calls getblocks, which fills the list from the cart endpoint. After the user confirms a delete,
 * CartItemsAdapter calls deleteItemApi. On success that method stores the new count, calls
 * checkCart to refresh the stored badge count and notify subscribers, then reloads the list. The
 * started flag makes onResume refetch only after a first response. onBackPressed returns the count
 * as a result only after a successful deletion.
 */
package net.solmera.miswagstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import net.solmera.miswagstore.events.UpdateCartCount;
import net.solmera.miswagstore.models.Item;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {
    private Intent intent;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * price holds the raw total string from the latest cart response and is read by the order
     * button; itemList is replaced, not cleared, on every successful load.
     */
    private String alias,price;
    private ArrayList<Item> itemList;
    private ListView itemlistview1;
    private SharedPreferences prefs;
    private TextView pricetxt,pricelabel;
    private Button dismissBtn,orderBtn;
    private String token;
    private SharedPreferences.Editor editor;
    /**
     * cartcount and changed are written only by a successful deleteItemApi response and read only
     * by onBackPressed.
     */
    private int cartcount=0;
    private boolean changed = false;
    /**
     * Stays false until getblocks gets its first response, so the onResume that follows onCreate
     * does not send a second request alongside the one onCreate already sent.
     */
    private Boolean started = false;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation for this activity through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Portrait is locked only below Android O (API 26); newer devices keep the manifest or
        // default orientation.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        intent = getIntent();
        alias = intent.getExtras().getString("alias");
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        // An empty token is still sent as-is with every request below.
        token = prefs.getString("token","");
        String status = prefs.getString("status","");
        // finish() only schedules the close, so the rest of onCreate, including the first
        // getblocks request, still runs before the login route starts.
        if (status.equals("")||status.equals("normal")){
            finish();
            startActivity(Amr.route(this,"login",""));
        }
        itemList = new ArrayList<Item>();
        itemlistview1 =  findViewById(R.id.cart_listview);
        pricetxt = findViewById(R.id.cart_total_price);
        pricelabel = findViewById(R.id.cart_label_price);
        orderBtn = findViewById(R.id.order_btn);
        dismissBtn = findViewById(R.id.dismiss_modal_btn);
        pricelabel.setTypeface(MainActivity.fontBold);
        pricetxt.setTypeface(MainActivity.fontBold);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the dismiss button through onBackPressed means the result intent is set
                // the same way as with the system back key.
                onBackPressed();
                overridePendingTransition(R.anim.stay, 0);
            }
        });
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no loaded rows the user only gets a toast; price is read only on this path,
                // after a response has set it.
                if (!itemList.isEmpty()){
                    // Every non-digit is stripped before parsing, so a total such as "25,000 IQD"
                    // becomes "25000" and is logged as 25000.0.
                    String newprice = price.replaceAll("[^0-9]","");
                    Log.e("new price ",newprice);
                    Bundle bundle = new Bundle();
                    // The currency is always reported as IQD, whatever the response contains.
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "IQD");
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(newprice));
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT ,bundle);
                    Adjust.trackEvent(new AdjustEvent("CHECKOUT_EVENT_TOKEN"));
                    Intent intent = new Intent(CartActivity.this,CheckoutActivity.class);
                    intent.putExtra("url","https://api.shop.example/v3/checkout/shipping");
                    // Only the token travels to the checkout screen; it is the same token read
                    // from preferences in onCreate.
                    intent.putExtra("token",token);
                    startActivity(intent);
                }else {
                    Toast.makeText(CartActivity.this, "يرجى اضافة بضائع الى السلة لتثبيت الطلبية", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The first load; later loads come from onResume and from successful deletions.
        getblocks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (started){
            getblocks();
        }

    }

    /**
     * Posts the token to the cart endpoint. When op is "true" it shows the top-level total and
     * rebuilds the list from each block whose type is "cart-items". For example, a response with a
     * banner block and a cart-items block holding three entries produces a three-row list. If no
     * cart-items block is present, the previous list and adapter stay on screen.
     */
    void getblocks(){
        AndroidNetworking.post("https://api.shop.example/v3/cart.php")
                .addBodyParameter("token",token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Set on any response, even one whose op is not "true", so every later
                        // resume triggers a reload.
                        started = true;
                        try {
                            // toString(1) pretty-prints with one space of indent; a failure here
                            // is logged and does not stop the parsing below.
                            Log.e("cart api",""+response.toString(1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            String op = response.getString("op");
                            if(op.equals("true")){
                                JSONObject msg = response.getJSONObject("msg");
                                JSONArray blocksArray = msg.getJSONArray("blocks");
                                // total sits beside msg at the top level, not inside it, and the
                                // price text is updated before the blocks are parsed.
                                price = response.getString("total");
                                pricetxt.setText(price);
                                for (int i = 0; i < blocksArray.length(); i++) {
                                    JSONObject block = blocksArray.getJSONObject(i);
                                    String type = block.getString("type");
                                    if (type.equals("cart-items")){
                                        JSONArray itemsArray = block.getJSONArray("content");
                                        // A fresh list rather than clear(), because the adapter
                                        // keeps a reference to the list it was given; the old
                                        // adapter's rows are untouched until the new adapter
                                        // replaces it.
                                        itemList = new ArrayList<Item>();
                                        for (int j = 0; j < itemsArray.length(); j++) {
                                            JSONObject item = itemsArray.getJSONObject(j);
                                            // Arguments follow Item's constructor order, with two
                                            // positions passed as empty strings; any missing key
                                            // throws JSONException and abandons the whole parse.
                                            Item cartitem = new Item(item.getString("name"),
                                                    item.getString("alias"),
                                                    item.getString("view_type"),
                                                    item.getString("color_id"),
                                                    item.getString("img"),
                                                    item.getString("price"),
                                                    "","",
                                                    item.getString("id"),
                                                    item.getString("size")
                                            );
                                            itemList.add(cartitem);
                                        }
                                        // A new adapter per response regenerates every row, so the
                                        // first-row swipe hint in CartItemsAdapter replays on each
                                        // reload.
                                        CartItemsAdapter cartItemsAdapter = new CartItemsAdapter(CartActivity.this,itemList);
                                        itemlistview1.setAdapter(cartItemsAdapter);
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
     * Sends the cart item id and token to the delete endpoint. Only a response with op "true"
     * changes anything: it shows the server message, records the returned cart count for
     * onBackPressed, and triggers two fresh fetches of the cart.
     */
    void deleteItemApi(String itemId){
        AndroidNetworking.post("https://api.shop.example/v3/delete_cart_item.php")
                .addBodyParameter("id",itemId)
                .addBodyParameter("token",token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("delete cart api",""+response.toString());
                        try {
                            String op = response.getString("op");
                            if (op.equals("true")){
                                Snackbar.make(findViewById(android.R.id.content), ""+response.getString("msg"), Snackbar.LENGTH_LONG).show();
                                // commit() writes synchronously, so v2cart already holds the
                                // server's count when checkCart starts.
                                editor.putInt("v2cart",Integer.valueOf(response.getString("cart"))).commit();
                                changed = true;
                                cartcount = Integer.valueOf(response.getString("cart"));
                                // checkCart and getblocks each send their own request to the cart
                                // endpoint. When checkCart's reply has a cart-items block, it
                                // overwrites v2cart with the number of entries. cartcount,
                                // however, keeps the server's "cart" value, and that is what
                                // onBackPressed returns.
                                checkCart();
                                getblocks();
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
     * Fetches the cart again only to count it: for each cart-items block, the number of entries is
     * stored under v2cart and an UpdateCartCount event is posted; nothing on screen changes here.
     */
    void checkCart(){
        AndroidNetworking.post("https://api.shop.example/v3/cart.php")
                .addBodyParameter("token",token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String op = response.getString("op");
                            if(op.equals("true")){
                                JSONObject msg = response.getJSONObject("msg");
                                JSONArray blocksArray = msg.getJSONArray("blocks");
                                for (int i = 0; i < blocksArray.length(); i++) {
                                    JSONObject block = blocksArray.getJSONObject(i);
                                    String type = block.getString("type");
                                    if (type.equals("cart-items")){
                                        JSONArray itemsArray = block.getJSONArray("content");
                                        int len = itemsArray.length();
                                        // The count is entries in the content array, so three
                                        // distinct rows store 3 regardless of any quantities
                                        // inside them.
                                        editor.putInt("v2cart",len).commit();
                                        // Posted after the synchronous commit, so subscribers that
                                        // read v2cart see the new count.
                                        EventBus.getDefault().post(new UpdateCartCount());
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


    @Override
    public void onBackPressed() {
        // Without a successful deletion no result is set, so the caller sees the default canceled
        // result with no data.
        if (changed){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("v2cart", cartcount);
            setResult(Activity.RESULT_OK, resultIntent);
        }
        super.onBackPressed();
    }
}
