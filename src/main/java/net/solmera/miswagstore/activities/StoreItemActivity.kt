/*
 * Shows one points-store item and lets the user redeem it. onCreate reads the saved token and the
 * "action" extra, then doApi posts both to fetch the item's title, text, points and image. The
 * redeem button gets a click handler only after a successful load; that handler asks for
 * confirmation, then doRedeemApi posts the same action value as "id". On success the user is sent
 * to the cart and this screen finishes.
 */
package net.solmera.miswagstore.activities

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.github.ybq.android.spinkit.style.DoubleBounce
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.squareup.picasso.Picasso
import es.dmoral.toasty.Toasty
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import android.content.Context
import android.os.Build
import net.solmera.miswagstore.Amr
import net.solmera.miswagstore.R
import org.json.JSONObject

class StoreItemActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any request is made; both API methods read it, so calling them
     * before onCreate would throw an uninitialized-property exception.
     */
    private lateinit var token: String

    /**
     * Wraps the base context so view inflation for this activity goes through ViewPump's
     * interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeemable)

        val toolbar = findViewById(R.id.toolbar) as Toolbar?
        toolbar?.title = ""
        setSupportActionBar(toolbar)
        // Throws if neither the toolbar nor the theme supplies an action bar.
        val ab: ActionBar = supportActionBar!!
        ab.setDisplayHomeAsUpEnabled(true)
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = sharedPreference.edit()
        // When no token is saved, the fixed default string is sent instead, so the non-null
        // assertion cannot fail here.
        token = sharedPreference.getString("token", "yok")!!
        val intent = intent
        val bundle = intent.extras
        // Throws when the intent has no extras; a missing key yields null, which the string
        // templates in both requests send as the text "null".
        val action = bundle!!.getString("action")
        val button = findViewById(R.id.redeem_btn) as Button?
        button!!.text = "اضافة الى السلة"
        doApi(action)
    }

    internal fun doApi(action: String?) {
        val progressBar = findViewById(R.id.spin_kit) as ProgressBar?
        val doubleBounce = DoubleBounce()
        // Throws if the layout lacks the spinner view.
        progressBar!!.indeterminateDrawable = doubleBounce
        AndroidNetworking.post("https://api.shop.example/v3/points_store_item.php")
            .addBodyParameter("token", "$token")
            .addBodyParameter("action", "$action")
            .setTag("test")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // The spinner is hidden on both success and error, so it disappears even when
                    // nothing is filled in.
                    progressBar.visibility = View.GONE
                    Log.e("redeemable", "" + response.toString())
                    // "op" is compared as the string "true"; any other value leaves the fields
                    // empty and the button inert, and a missing key makes getString throw
                    // JSONException.
                    if (response.getString("op")=="true") {
                        val msg = response.getJSONObject("msg")
                        findViewById<TextView>(R.id.redeemable_title).text = msg.getString("title")
                        findViewById<TextView>(R.id.redeemable_desc).text = msg.getString("text")
                        // Kept as a string and captured by the click lambda, so the confirmation
                        // text shows exactly the server's value.
                        val points = msg.getString("points")
                        findViewById<TextView>(R.id.redeemable_points).text = points
                        val imageView = findViewById(R.id.redeemable_img) as ImageView?
                        Picasso.get().load(msg.getString("img")).into(imageView)
                        findViewById<Button>(R.id.redeem_btn).setOnClickListener {
                            val builder: AlertDialog.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                AlertDialog.Builder(this@StoreItemActivity, android.R.style.Theme_Material_Dialog)
                            } else {
                                AlertDialog.Builder(this@StoreItemActivity)
                            }
                            // Only the positive button triggers redemption, reusing the same
                            // action value that loaded the item.
                            MaterialAlertDialogBuilder(this@StoreItemActivity)
                                .setTitle("هل انت متاكد ؟")
                                .setMessage(" سيتم استقطاع $points , يمكنك استرجاع النقاط عن طريق مسح المنتج من سلة التسوق")
                                .setPositiveButton(android.R.string.yes) { dialog, which ->
                                    doRedeemApi(action)
                                }
                                .setNegativeButton(android.R.string.no) { dialog, which ->
                                    // اذا اختار لا يحذف
                                }
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show()
                        }
                    }

                }

                // Network or parse errors only hide the spinner; the user sees no message.
                override fun onError(error: ANError) {
                    progressBar.visibility = View.GONE
                }
            })
    }

    internal fun doRedeemApi(action: String?) {
        // Shown without a message and dismissed in both callbacks, so it covers the screen for the
        // whole request.
        val progressDialog = ProgressDialog(this@StoreItemActivity)
        progressDialog.show()
        AndroidNetworking.post("https://api.shop.example/v3/points/store/redeem")
            .addBodyParameter("token", "$token")
            .addBodyParameter("id", "$action")
            .setTag("test")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Log.e("redeem", "" + response.toString())
                    progressDialog.dismiss()
                    if (response.getString("op")=="true") {
                        // The cart is opened before this screen finishes. The toast uses the
                        // application context, so it still shows after finish().
                        startActivity(Amr.route(this@StoreItemActivity,"cart",""))
                        finish()
                        Toasty.success(applicationContext,response.getString("msg"),Toast.LENGTH_LONG,true).show()
                    } else {
                        // A rejected redemption keeps the user here and shows the server's message
                        // briefly.
                        Toast.makeText(applicationContext,"" + response.getString("msg"), Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onError(error: ANError) {
                    // Errors only dismiss the dialog, leaving the item screen as it was.
                    progressDialog.dismiss()
                }
            })
    }
}
