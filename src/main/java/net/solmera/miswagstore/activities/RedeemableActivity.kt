/*
 * Shows the details of one redeemable item and lets the user redeem it. onCreate reads the saved
 * token and the intent's "action" extra, then calls doApi, which posts both values. On success
 * doApi fills the title, description, points and image from the "msg" object, and only then wires
 * the redeem button. Pressing the button calls doRedeemApi, which sends the same action value as
 * "id". A successful redemption opens the coupons screen through Amr.route and shows a success
 * toast, while a refused one shows the server's message.
 */
package net.solmera.miswagstore.activities

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.github.ybq.android.spinkit.style.DoubleBounce
import com.squareup.picasso.Picasso
import es.dmoral.toasty.Toasty
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import net.solmera.miswagstore.Amr
import net.solmera.miswagstore.R
import org.json.JSONObject

class RedeemableActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before doApi runs; doApi and doRedeemApi both post it.
     */
    private lateinit var token: String
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeemable)
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(net.solmera.miswagstore.R.id.toolbar)
        if (toolbar != null) {
            toolbar!!.setTitle("")
        }
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (toolbar != null) {
            toolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@RedeemableActivity.onBackPressed()
                }
            })
        }
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = prefs.edit()
        // If no token was saved, a fixed fallback string is posted instead.
        token = prefs.getString("token","yok")!!
        // A missing "action" is allowed here and stays null, though missing extras still throw;
        // the "" + action concatenation then posts it as the text "null".
        val action = intent.extras!!.getString("action")
        doApi(action)


    }


    internal fun doApi(action:String?) {

        // The spinner gets a DoubleBounce animation and stays visible until either callback hides
        // it.
        val spin_kit = findViewById<View>(R.id.spin_kit) as ProgressBar
        val doubleBounce = DoubleBounce()
        spin_kit.setIndeterminateDrawable(doubleBounce)


        AndroidNetworking.post("https://api.solmera.net/v3/points/redeemable")
                .addBodyParameter("token", "" +token)
                .addBodyParameter("action", "" + action)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        spin_kit.setVisibility(View.GONE)

                        Log.e("redeemable", "" + response.toString());

                        // The string comparison accepts both a JSON boolean true and the string
                        // "true"; any other op leaves the screen unfilled.
                        if (response.getString("op") == "true") {

                            // Here "msg" is a single object rather than an array; if any of the
                            // title, text, img or points keys is missing, getString throws
                            // JSONException.
                            val order = response.getJSONObject("msg")

                            val title = order.getString("title")
                            val desc = order.getString("text")
                            val img = order.getString("img")
                            val points = order.getString("points")
                            val title_txt = findViewById<TextView>(R.id.redeemable_title)
                            title_txt.setText(title)
                            val desc_txt = findViewById<TextView>(R.id.redeemable_desc)
                            desc_txt.setText(desc)
                            val points_txt = findViewById<TextView>(R.id.redeemable_points)
                            points_txt.setText(points)
                            val imageView = findViewById<ImageView>(R.id.redeemable_img)
                            // Picasso loads the image asynchronously from the img value into the
                            // view.
                            Picasso.get().load(img).into(imageView)

                            // The listener is set only after a successful detail load, so before
                            // that, or after a failure, the button does nothing.
                            val btn = findViewById<Button>(R.id.redeem_btn)
                            btn.setOnClickListener(object :View.OnClickListener{
                                override fun onClick(p0: View?) {
                                    doRedeemApi(action)
                                }
                            })




                        }

                    }

                    override fun onError(anError: ANError) {
                        spin_kit.setVisibility(View.GONE)

                    }
                })
    }

    /**
     * Shows a ProgressDialog for the whole request and dismisses it in both callbacks, so every
     * outcome closes it.
     */
    internal fun doRedeemApi(action: String?) {

        val progress = ProgressDialog(this)
        progress.show()


        AndroidNetworking.post("https://api.solmera.net/v3/points/redeem")
                .addBodyParameter("token", "" +token)
                .addBodyParameter("id", "" + action)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Log.e("redeem", "" + response.toString());

                        progress.dismiss()

                        if (response.getString("op") == "true") {
                            // On success the coupons screen is started first, then the server's
                            // "msg" appears as a long success toast with its icon enabled.
                            startActivity(Amr.route(this@RedeemableActivity, "my-coupons", ""))
                            Toasty.success(applicationContext, response.getString("msg"), Toast.LENGTH_LONG ,true).show()

                        } else {


                            // A refused redemption shows the server's "msg" in a short plain toast
                            // and stays on this screen.
                            Toast.makeText(applicationContext, "" + response.getString("msg"), Toast.LENGTH_SHORT).show()
                        }

                    }

                    // Network or parse errors only close the dialog, with no message shown.
                    override fun onError(anError: ANError) {
                        progress.dismiss()

                    }
                })
    }


}
