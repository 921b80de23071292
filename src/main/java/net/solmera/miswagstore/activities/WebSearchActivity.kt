/*
 * Hosts a search page in a BridgeWebView and joins it to the native SearchView: each typed or
 * submitted query is wrapped in Data and handed to Amr.jsbridge, and item messages from the page
 * open a native screen through Amr.route. The search box starts with input type TYPE_NULL and gets
 * text input only when the page reports progress 100, which also hides the loading indicator. The
 * page URL carries the stored token and the Insights user token for "items". onResume and onPause
 * forward to the web view's own lifecycle methods.
 */
package net.solmera.miswagstore.activities

import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.SearchView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.algolia.instantsearch.insights.Insights
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.android.material.progressindicator.CircularProgressIndicator

import net.solmera.miswagstore.Amr
import net.solmera.miswagstore.R

import org.json.JSONObject

class WebSearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_search)

        setSupportActionBar(findViewById(R.id.toolbar))
        // The empty title leaves the toolbar to the search view; the up arrow's click goes to
        // onBackPressed.
        supportActionBar!!.setTitle("")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        (findViewById<View>(R.id.searchView) as SearchView).setInputType(InputType.TYPE_NULL)
        (findViewById<View>(R.id.searchView) as SearchView).setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                Log.e("Yo", " $query")
                Amr.jsbridge(findViewById<View>(R.id.webSearchView) as BridgeWebView, Data(query))
                return true
            }
            // Each text change is sent, so typing a word sends one message per keystroke, and
            // submitting sends the final text once more; a null text becomes Data(null).
            override fun onQueryTextChange(newText: String?): Boolean {
                Log.d("Yo", " $newText")
                Amr.jsbridge(findViewById<View>(R.id.webSearchView) as BridgeWebView, Data(newText))
                return true
            }
        })
        (findViewById<View>(R.id.webSearchView) as BridgeWebView).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        (findViewById<View>(R.id.webSearchView) as BridgeWebView).isLongClickable = false
        (findViewById<View>(R.id.webSearchView) as BridgeWebView).isHapticFeedbackEnabled=false
        (findViewById<View>(R.id.webSearchView) as BridgeWebView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, progress: Int) {
                super.onProgressChanged(view, progress)
                // if loading completed progress value is 100
                if (progress == 100) {
                    (findViewById<View>(R.id.loadingIndicator) as CircularProgressIndicator).setVisibility(View.GONE)
                    (findViewById<View>(R.id.searchView) as SearchView).setInputType(InputType.TYPE_CLASS_TEXT)
                }
            }
            // Returning true marks console messages as handled, so they skip the default handling.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return true
            }
        }
        (findViewById<View>(R.id.webSearchView) as BridgeWebView).settings.javaScriptEnabled = true
        (findViewById<View>(R.id.webSearchView) as BridgeWebView).registerHandler("solmeraCallback", object: BridgeHandler {
            // Messages the page sends under "solmeraCallback" land here. The callback function is
            // never called, so the page gets no reply.
            override fun handler(data: String?, function: CallBackFunction?) {
                bridge(data)
            }
        })
        val prefs = PreferenceManager.getDefaultSharedPreferences(baseContext)
        // The token defaults to an empty string here, while VerifyPinActivity falls back to "yok".
        val token = prefs.getString("token", "")
        val site = "https://staticapps.storefront.example/search/index.html?lang=ar&token=" + token + "&user_token=" + Insights.shared("items").userToken
        (findViewById<View>(R.id.webSearchView) as BridgeWebView).loadUrl(site)
    }

    private fun bridge(data: String?) {
        // Throws JSONException if data isn't JSON object text, and nothing in this method catches
        // it.
        val jsonObject = JSONObject(data)
        // Only messages of type "item" act; others are ignored. data must be an object, but its
        // fields default to "" through optString, so
        // {"type":"item","data":{"item_group_id":"7","id":"3"}} routes with "7", "3" and "" for
        // __queryID.
        if(jsonObject.optString("type")=="item"){
            startActivity(Amr.route(this, "item", jsonObject.getJSONObject("data").optString("item_group_id"), jsonObject.getJSONObject("data").optString("id"), jsonObject.getJSONObject("data").optString("__queryID")))
        }
    }
    override fun onResume() {
        super.onResume()
        findViewById<BridgeWebView>(R.id.webSearchView).onResume()
    }
    override fun onPause() {
        super.onPause()
        findViewById<BridgeWebView>(R.id.webSearchView).onPause()
    }
    /**
     * Carries the query handed to Amr.jsbridge; it is null when the SearchView passes null text.
     */
    class Data(var query: String?)
}
