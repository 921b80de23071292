/*
 * Runs checkout inside a WebView and reacts to the page through a JavaScript bridge exposed as
 * "Android". onCreate reads the token and an optional express flag from the intent, loads the page
 * with both as query parameters, and hides the progress bar once a page finishes. When the page
 * calls checkoutDidComplete, the bridge sets isComplete, zeroes the stored cart count, and logs
 * the purchase to Firebase, Adjust and Facebook. It then asks Google Play for the in-app review
 * flow. isComplete is shared with onBackPressed, so after a purchase back closes the screen
 * instead of stepping through web history.
 */
package net.solmera.miswagstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutActivity extends AppCompatActivity {
    private WebView webview;
    private Button dismissBtn;
    private String url;
    private String token;
    private Intent intent;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SharedPreferences prefs;
    /**
     * Sent to the page as the literal string "false" unless the launching intent carries an
     * express extra.
     */
    private String express = "false";
    private SharedPreferences.Editor editor;
    private Boolean isComplete = false;
    private AppEventsLogger logger;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        logger = AppEventsLogger.newLogger(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        final LinearProgressIndicator linearProgressIndicator = (LinearProgressIndicator)findViewById(R.id.linearProgressIndicator);
        intent = getIntent();
        url = "https://api.shop.example/v3/checkout/shipping";
        // The launching intent must carry extras with a token; CartActivity supplies one.
        token =  intent.getExtras().getString("token");
        if (intent.getExtras().containsKey("express")){
            express = intent.getExtras().getString("express");
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        webview = (WebView)findViewById(R.id.webView);
        dismissBtn = findViewById(R.id.dismiss_modal_btn);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        final Activity activity = this;
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                activity.setProgress(progress * 1000);
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                    // After each finished page the view is nudged down 2 pixels and the progress
                    // bar is hidden.
                    view.scrollTo(0,2);
                    linearProgressIndicator.setVisibility(View.GONE);


            }
        });

        // With token "abc" and no express extra, the query becomes
        // "?token=abc&express=false&action=nps", appended to the fixed shipping URL.
        webview.loadUrl(url+"?token="+token+"&express=" + express + "&action=nps");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new WebAppInterface(this), "Android");
    }
    @Override
    public void onBackPressed() {
        // Back navigates web history only while checkout is unfinished; once checkoutDidComplete
        // has run, or with no history left, it closes the activity.
        if(webview.canGoBack() && !isComplete) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void checkoutStatus(String status){
            print("checkoutStatus==> "+status);
        }

        @JavascriptInterface
        public void checkoutDidComplete(String status){
            print("checkoutDidComplete==> "+status);
            try {
                JSONObject jobj = new JSONObject(status);
                isComplete = true;
                editor.putInt("v2cart",0).commit();
                String value = jobj.getString("value");
                String transactionId = jobj.getString("order_number");
                String currency = jobj.getString("currency");
                String coupon = jobj.getString("coupon");
                String shipping = jobj.getString("shipping");
                String items = jobj.get("items").toString();
                // Only commas are removed, so "125,000" becomes "125000" and is reported as
                // 125000.0 to Firebase and Adjust, and as BigDecimal 125000 to Facebook.
                String newPrice = value.replace(",","");

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.COUPON, coupon);
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                bundle.putString(FirebaseAnalytics.Param.SHIPPING, shipping);
                bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId);
                bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(newPrice));
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE ,bundle);
                AdjustEvent adjustEvent = new AdjustEvent("PURCHASE_EVENT_TOKEN");
                adjustEvent.setRevenue(Double.parseDouble(newPrice), currency);
                adjustEvent.setOrderId(transactionId);
                Adjust.trackEvent(adjustEvent);
                Bundle fbbundle = new Bundle();
                fbbundle.putString("fb_content_id", transactionId);
                fbbundle.putString("fb_currency", currency);
                fbbundle.putString("fb_content", items);
                // Currency.getInstance needs an ISO 4217 code such as "IQD", so the page must send
                // currency in that form.
                logger.logPurchase(new BigDecimal(newPrice), Currency.getInstance(currency), fbbundle);

                // Requesting the flow does not guarantee a prompt; Google Play decides whether the
                // review dialog actually appears, and any failure is ignored.
                final ReviewManager manager = ReviewManagerFactory.create(CheckoutActivity.this);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(@NonNull Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // We got the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(CheckoutActivity.this, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // Nothing to do once the review flow has finished.
                                }
                            });
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void myOrdersBtnClicked(String status){
            print("myOrdersBtnClicked==> "+status);
            try {
                // Expects a JSON string with a "view" key and opens that route with an empty
                // second argument.
                JSONObject jobj = new JSONObject(status);
                String view = jobj.getString("view");
                startActivity(Amr.route(CheckoutActivity.this,view,""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * All bridge traffic is logged at error level under one fixed tag.
     */
    void print(String msg){
        Log.e("logcat==>CheckoutView",msg);
    }
}
