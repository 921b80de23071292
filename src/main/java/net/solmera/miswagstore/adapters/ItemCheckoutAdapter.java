/*
 * Lists checkout Items by name, each with an image button that starts an express purchase. On a
 * click the button checks the "status" preference. If it is "login", the item's alias and color
 * are posted with the stored token, and an "op" of "true" opens CheckoutActivity with the shipping
 * URL, token and express flag. Otherwise UniLoginActivity opens with a slide-up animation. Server
 * refusals and network errors show as long toasts.
 */
package net.solmera.miswagstore.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.List;

import net.solmera.miswagstore.CheckoutActivity;
import net.solmera.miswagstore.R;
import net.solmera.miswagstore.activities.UniLoginActivity;
import net.solmera.miswagstore.models.Item;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemCheckoutAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private ImageView imgview;
    private TextView nametxt;
    private TextView pricetxt;
    private TextView desctxt;
    private TextView badgeview;
    private TextView deletebtn;
    private TextView sizetxt;
    List<Item> data;
    private Boolean isCart=false;

    private final String type;
    /**
     * Preferences are fetched once in the constructor, but status and token are read at click
     * time, so a login that happens after binding is still seen.
     */
    private final SharedPreferences.Editor editor;
    private final SharedPreferences prefs;

    public ItemCheckoutAdapter(Context context, List<Item> data, String type) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        this.type=type;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }


    @Override
    public int getCount() {
        return data.size();
    }


    @Override
    public Object getItem(int position) {
        // Unlike the other adapters here, this returns the bound Item itself, so a list click
        // handler can get the entry by position.
        return data.get(position);
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView==null) {
            convertView = inflater.inflate(R.layout.checkout_item_listitem, parent, false);
        }
        // final so the click posts this row's item, not whichever item was bound last.
        final Item item = data.get(position);

        imgview = (ImageView) convertView.findViewById(R.id.atcBtn);
        nametxt = (TextView) convertView.findViewById(R.id.item_name_txt);

        nametxt.setText(item.getName());
        imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing status reads as an empty string and is treated as logged out.
                if(prefs.getString("status","").equals("login")){
                    addtocart(item);
                }else {
                    context.startActivity(new Intent(context, UniLoginActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.slide_up, 0);
                }

            }
        });


        return convertView;
    }

    // add to cart api
    void addtocart(Item item){
        // The alias is sent under both "alias" and "id". The token is read from preferences when
        // the request is made and is empty if none is stored.
        AndroidNetworking.post("https://api.shop.example/v3/add_to_cart.php")
                .addBodyParameter("size", "120")
                .addBodyParameter("express", "true")
                .addBodyParameter("alias", item.getAlias())
                .addBodyParameter("id", item.getAlias())
                .addBodyParameter("color", item.getColor_id())
                .addBodyParameter("token",prefs.getString("token",""))
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Add to cart Api" , ""+response.toString());

                try {
                    // If "op" is absent, getString throws JSONException; it is caught below with
                    // only a stack trace and no message to the user.
                    if(response.getString("op").equals("true")){
                        // The checkout screen receives the same stored token that was sent with
                        // the request, plus the express flag.
                        Intent checkout = new Intent(context,CheckoutActivity.class);
                        checkout.putExtra("url","https://api.shop.example/v3/checkout/shipping");
                        checkout.putExtra("token",prefs.getString("token",""));
                        checkout.putExtra("express","true");
                        context.startActivity(checkout);

                    }else {
                        // The server's msg is shown on refusal. If msg is missing, the
                        // JSONException lands in the catch instead.
                        Toast.makeText(context,""+response.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                // Network and HTTP failures are both logged and shown to the user with the
                // library's error detail.
                Log.e("Add to cart Api", "" + anError.getErrorDetail());
                Toast.makeText(context, "" + anError.getErrorDetail(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
