/*
 * Shows one order's page from order.php in a WebView, passing the stored token and the intent's
 * "action" extra as the id query parameter. Page script can call Android.openItem to open an item
 * screen, and the back key steps back through page history before leaving.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class OrderActivity extends AppCompatActivity{
    private WebView webview;
    private SharedPreferences prefs;
    private String token;
    String action;

    ImageView imgflag;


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
        prefs.edit();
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

        action=getIntent().getExtras().getString("action");

        webview.loadUrl("https://api.shop.example/v3/order.php?token="+token+"&id="+action);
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





}
