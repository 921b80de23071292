/*
 * Shows the signed-in user's profile page inside a WebView. onCreate reads the default shared
 * preferences and sends the user to the login route, then finishes, when the stored status is not
 * "login". It then loads the profile URL with the stored token as a query parameter. The toolbar's
 * navigation arrow triggers the normal back action.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ProfileActivity extends AppCompatActivity {

    private WebView webview;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String token;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrapper);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        // The token is appended as-is to the profile URL below, and a fixed fallback string is
        // used when none is stored.
        token = prefs.getString("token","yok");

        // A missing status reads as an empty string and does not match, so only an exact "login"
        // value skips the redirect.
        if(!prefs.getString("status","").equals("login")){
            startActivity(Amr.route(ProfileActivity.this,"login",""));
            finish();
        }
        webview = (WebView) findViewById(R.id.webView);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
            webview.loadUrl("https://api.shop.example/v3/profile.php?token=" + token);
            webview.getSettings().setJavaScriptEnabled(true);


    }


}
