/*
 * Shows one of two lists for the signed-in user on the same screen: the user's coupons or a log of
 * points entries. onCreate reads the saved token and the launching intent's "action" extra, then
 * calls doApi for "my-coupons" or doLogApi for any other value. Each request posts the token and
 * hides the spinner when the call ends. On success it turns the "msg" array into Coupon objects,
 * which go to a CouponsAdapter together with the action.
 */
package net.solmera.miswagstore.activities

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.github.ybq.android.spinkit.style.DoubleBounce
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import net.solmera.miswagstore.R
import net.solmera.miswagstore.adapters.CouponsAdapter
import net.solmera.miswagstore.models.Coupon
import org.json.JSONObject

class MyCouponsActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before either request starts; both request methods read it, so calling
     * them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var token: String
    /**
     * Wraps the base context with ViewPump so views inflated by this activity pass through its
     * interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coupons)
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(net.solmera.miswagstore.R.id.toolbar)
        if (toolbar != null) {
            toolbar!!.setTitle("")
        }
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (toolbar != null) {
            // The toolbar's up arrow acts like the system back button.
            toolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@MyCouponsActivity.onBackPressed()
                }
            })
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // If no token was saved, a fixed fallback string is used and is still posted as the token.
        token = prefs.getString("token", "yok")!!
        // The launching intent must carry extras with a non-null "action" string, otherwise the !!
        // throws NullPointerException here.
        val action = intent.extras!!.getString("action")!!
        // Only an exact "my-coupons" loads coupons; every other action value loads the points log.
        if (action == "my-coupons")
            doApi(action) else
            doLogApi(action)

    }


    internal fun doApi(action: String) {

        // The spinner gets a DoubleBounce animation and stays visible until onResponse or onError
        // hides it.
        val spin_kit = findViewById<View>(R.id.spin_kit) as ProgressBar
        val doubleBounce = DoubleBounce()
        spin_kit.setIndeterminateDrawable(doubleBounce)


        AndroidNetworking.post("https://api.solmera.net/v3/mycoupons")
                .addBodyParameter("token", "" + token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        spin_kit.setVisibility(View.GONE)
                        Log.e("coupons", "" + response.toString())
                        // getString coerces the value, so a JSON boolean true and the string
                        // "true" both pass; any other op leaves the list empty with no message.
                        if (response.getString("op") == "true") {

                            val array = response.getJSONArray("msg");
                            var points_log: MutableList<Coupon> = ArrayList()
                            //append list of coupons
                            for (i in 0 until array.length()) {
                                val ch = array.getJSONObject(i)
                                val name = ch.getString("msg");
                                val slug = ch.getString("code");
                                val id = ch.getString("expire")
                                val c = Coupon(name, slug, id)
                                points_log.add(c);
                            }

                            val listView = findViewById<View>(R.id.coupons_list) as ListView
                            // Removes the divider lines for the coupon list only; doLogApi keeps
                            // the ListView's default divider.
                            listView.setDivider(null)
                            // The action is passed along so the adapter receives which of the two
                            // requests these Coupon objects came from.
                            listView.adapter = CouponsAdapter(this@MyCouponsActivity, points_log, this@MyCouponsActivity, action)

                        }

                    }

                    // Failures only hide the spinner; nothing is shown and the list stays empty.
                    override fun onError(anError: ANError) {
                        spin_kit.setVisibility(View.GONE)

                    }
                })
    }


    /**
     * Follows the same flow as doApi against the points log endpoint, but each entry's "msg",
     * "points" and "created" fill the Coupon arguments, so the model carries log data here.
     */
    internal fun doLogApi(action: String) {

        val spin_kit = findViewById<View>(R.id.spin_kit) as ProgressBar
        val doubleBounce = DoubleBounce()
        spin_kit.setIndeterminateDrawable(doubleBounce)


        AndroidNetworking.post("https://api.solmera.net/v3/points/log")
                .addBodyParameter("token", "" + token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        spin_kit.setVisibility(View.GONE)
                        Log.e("coupons", "" + response.toString())
                        if (response.getString("op") == "true") {

                            val array = response.getJSONArray("msg");
                            var points_log: MutableList<Coupon> = ArrayList()
                            //append list of points log entries
                            for (i in 0 until array.length()) {
                                val ch = array.getJSONObject(i)
                                val name = ch.getString("msg");
                                val slug = ch.getString("points");
                                val id = ch.getString("created")
                                val c = Coupon(name, slug, id)
                                points_log.add(c);
                            }

                            val listView = findViewById<View>(R.id.coupons_list) as ListView
                            listView.adapter = CouponsAdapter(this@MyCouponsActivity, points_log, this@MyCouponsActivity, action)

                        }

                    }

                    override fun onError(anError: ANError) {
                        spin_kit.setVisibility(View.GONE)

                    }
                })
    }


}
