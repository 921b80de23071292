/*
 * Runs the PIN activation step: it reads the stored token and phone, shows the phone in bold in
 * the prompt, and posts the entered PIN with the token to the activate endpoint. A one-minute
 * countdown driven by a Handler keeps the resend button disabled, then wires it to doresend, which
 * restarts the countdown when the server answers op "true". A successful activation stores status
 * and customerId, tags the user in OneSignal, logs sign-up events to Firebase, Facebook and
 * Adjust, and replaces this screen with WelcomeActivity. The wrong-phone text instead logs out
 * through dologout and routes home.
 */
package net.solmera.miswagstore.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import net.solmera.miswagstore.Amr;
import net.solmera.miswagstore.MyApp;
import net.solmera.miswagstore.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateActivity extends AppCompatActivity {

  private ProgressDialog progressDialog;
  private String token;
  private String phone;

  private PinEntryEditText pinField;
  private TextView retryBtn, activateMsg, forgotPassBtn;
  private Button dismissBtn, resendPinBtn,registerBtn;

  /**
   * Seconds left in the resend countdown. oneMin lowers it once per tick and doresend resets it to
   * 60 on success, so it must be back at 60 before each new countdown starts.
   */
  private int secondsLeft = 60;


  private SharedPreferences prefs;

  private SharedPreferences.Editor editor;

  /**
   * The last Handler created by oneMin. onDestroy clears its queue so that no pending tick runs
   * against the views of a finished activity.
   */
  private Handler countdownHandler;

  private FirebaseAnalytics mFirebaseAnalytics;


  private AppEventsLogger logger;


  //     for view pump lIb
  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context lets ViewPump intercept view inflation for this screen.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_activate);

    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    //facebook logger
    logger = AppEventsLogger.newLogger(this);


    // Locks portrait only on versions before Android 8.0 (API 26). On newer versions the
    // orientation is left as the activity otherwise has it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    // Obtain the shared Tracker instance.
    Tracker tracker =
        ((MyApp) getApplication()).getDefaultTracker();

    //Get the class name for screen name.

    tracker.setScreenName(this.getClass().getSimpleName());
    // Reports a screen view to Google Analytics under the simple class name, here
    // "ActivateActivity".
    tracker.send(new HitBuilders.ScreenViewBuilder().build());

    prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    editor = prefs.edit();
    // A missing token falls back to the literal "yok", which is then sent unchanged to every
    // endpoint this screen calls.
    token = prefs.getString("token", "yok");
    phone = prefs.getString("phone", "");

    // Drops the first three characters and prepends a zero, so a stored "9647712345678" is shown
    // as "07712345678". An empty phone is left empty.
    if (!phone.isEmpty()){
      phone = "0" + phone.substring(3);
    }

    pinField = (PinEntryEditText) findViewById(R.id.pin_entry);

    resendPinBtn = (Button) findViewById(R.id.resendPinBtnn);

    retryBtn= (TextView) findViewById(R.id.wrong_phone_text);


    // enable resned only after 1 min
    oneMin();


    // showMsg must run after retryBtn is looked up above, because it attaches the logout listener
    // to it.
    showMsg();

    pinField.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
      @Override
      public void onPinEntered(CharSequence str) {
      }
    });

    dismissBtn = (Button) findViewById(R.id.btn_close);
    registerBtn= (Button) findViewById(R.id.doactivate_btn);

    registerBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doactivate();
      }
    });

    dismissBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closing only finishes. The stored token and status are left as they are.
        finish();
      }
    });

  }

  /**
   * Asks the server to send a new PIN for the stored token. On op "true" it resets secondsLeft and
   * starts a fresh countdown, which disables the button again; in either case the server's "msg"
   * is shown. A response without "op" only prints the JSONException, and a network failure shows a
   * plain "error" toast.
   */
  void doresend() {


    AndroidNetworking.post("https://api.store.example/v3/resend")
        .addBodyParameter("token", token)
        .setTag("test")
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {

            Log.e("resend api",""+response.toString());

            try {


              String op = response.getString("op");

              if (op.equals("true")) {
                secondsLeft = 60;
                oneMin();
                Toast.makeText(ActivateActivity.this, ""+response.optString("msg"), Toast.LENGTH_SHORT).show();
              } else {

                Toast.makeText(ActivateActivity.this, ""+response.optString("msg"), Toast.LENGTH_SHORT).show();

              }

            } catch (JSONException e) {
              e.printStackTrace();
            }


          }

          @Override
          public void onError(ANError error) {

            Toast.makeText(ActivateActivity.this, "error", Toast.LENGTH_SHORT).show();

          }
        });
  }


  /**
   * Starts a countdown on a new Handler bound to the calling thread's Looper. The first tick runs
   * after one second, and each tick reposts itself every second while secondsLeft is not zero.
   * Starting from 60, the label shows 00:60, 00:59 and so on down to 00:1. The tick at about 61
   * seconds finds zero, enables the button and attaches the resend listener.
   */
  void oneMin(){

    final Handler handler = new Handler();
    countdownHandler = handler;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {


        if (secondsLeft !=0){
          resendPinBtn.setEnabled(false);
          // The post-decrement shows the current value before lowering it, so 60 is displayed and
          // the counter becomes 59.
          String sec = "00:" +(secondsLeft--);
          resendPinBtn.setText(" ارسال الرمز خلال "+sec);

          // Reposting this same Runnable is what keeps the countdown going. The else branch ends
          // it by not reposting.
          handler.postDelayed(this, 1000);
        }
        else {

          // countdown finished: enable the resend button

          resendPinBtn.setEnabled(true);
          resendPinBtn.setText("اعادة ارسال الرمز");

          // The resend listener is set only here, so the button has no click action until the
          // first countdown ends. Later countdowns keep the listener but disable the button on
          // every tick.
          resendPinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              doresend();
            }
          });
        }


      }
    }, 1000);


  }

  @Override
  protected void onDestroy() {
    if (countdownHandler != null) {
      // Passing null removes every pending callback and message for this Handler, which stops a
      // countdown part-way through.
      countdownHandler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }

  private void doRetry() {
    // do login out finish and open a login page
    editor.putString("status", "normal").commit();
    editor.remove("v2cart").commit();
    editor.remove("token").commit();
    editor.clear().commit();


    ActivateActivity.this.finish();
    startActivity(Amr.route(ActivateActivity.this, "login", ""));
  }

  /**
   * Posts the token to the logout endpoint behind a non-cancelable dialog. Whether op is "true" or
   * not, both branches wipe the stored preferences, remove the OneSignal customer tag, and route
   * home with the "clear" option before finishing. A network error only dismisses the dialog, so
   * the user stays on this screen with the preferences intact.
   */
  void dologout() {
    progressDialog = new ProgressDialog(ActivateActivity.this);
    progressDialog.setTitle("Loading");
    progressDialog.setCancelable(false);
    progressDialog.show();

    String url ="https://api.store.example/v3/logout.php";
    AndroidNetworking.post(url)
        .addBodyParameter("token", "" + token)
        .setTag("test")
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {

            Log.e("Logout api==>", "" + response.toString());

            progressDialog.dismiss();
            // Nulling the field means doactivate's later check finds no dialog to dismiss.
            progressDialog = null;
            try {


              String op = response.getString("op");

              if (op.equals("true")) {
                // log out, finish and open the home page
                editor.putString("status", "normal").commit();
                editor.remove("v2cart").commit();
                editor.remove("token").commit();
                // clear() removes every key in the default preferences on commit, including token
                // and phone.
                editor.clear().commit();
                OneSignal.deleteTag("custumer_id");

                ActivateActivity.this.startActivity(Amr.route(ActivateActivity.this, "home", "clear"));
                ActivateActivity.this.finish();
              } else {

                editor.putString("status", "normal").commit();
                editor.remove("v2cart").commit();
                editor.remove("token").commit();
                editor.clear().commit();
                OneSignal.deleteTag("custumer_id");

                ActivateActivity.this.startActivity(Amr.route(ActivateActivity.this, "home", "clear"));
                ActivateActivity.this.finish();


              }

            } catch (JSONException e) {
              e.printStackTrace();
            }


          }

          @Override
          public void onError(ANError error) {


            progressDialog.dismiss();
            progressDialog = null;

          }
        });
  }

  /**
   * Builds the prompt from the localized sent-PIN text followed by the phone, then bolds only the
   * phone part. With a 20-character prefix (trailing space included) and the phone 07712345678,
   * the bold span covers positions 20 to 31.
   */
  private void showMsg() {

    activateMsg = (TextView) findViewById(R.id.activate_msg_text);


    String msg1 = getResources().getString(R.string.we_sent_you_pin) + " ";
    // BufferType.SPANNABLE makes getText return a Spannable, which the cast below relies on.
    activateMsg.setText(msg1 + phone, TextView.BufferType.SPANNABLE);

    Spannable spannable = (Spannable) activateMsg.getText();
    int iStart = msg1.length();
    int iEnd = iStart + phone.length();
    spannable.setSpan(new StyleSpan(Typeface.BOLD), iStart, iEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


    retryBtn.setTypeface(retryBtn.getTypeface(), Typeface.BOLD);
    // Tapping the wrong-phone text logs the user out rather than returning to phone entry.
    retryBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        dologout();

      }
    });
  }

  /**
   * Dismisses any dialog still showing, so repeated taps don't stack dialogs, then posts the token
   * and the typed PIN. The two response shapes differ: on op "true", "msg" is an object holding
   * its own "msg"; otherwise "msg" is a plain string. If a field is missing, the JSONException is
   * only printed, and the dialog has already been dismissed by then.
   */
  void doactivate() {

    if (progressDialog != null && progressDialog.isShowing())
      progressDialog.dismiss();

    progressDialog = new ProgressDialog(ActivateActivity.this);
    progressDialog.setTitle("Loading");
    progressDialog.setCancelable(false);
    progressDialog.show();

    AndroidNetworking.post("https://api.store.example/v3/activate")
        .addBodyParameter("token", token)
        .addBodyParameter("pin", ""+pinField.getText().toString())
        .setTag("test")
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            progressDialog.dismiss();

            try {
              Log.e("Activate api", "" + response.toString(1));
            } catch (JSONException e) {
              e.printStackTrace();
            }
            try {


              String op = response.getString("op");

              if (op.equals("true")) {

                Toast.makeText(getApplicationContext(), "" + response.getJSONObject("msg").getString("msg"), Toast.LENGTH_LONG).show();
                // Enter the app

                editor.putString("status", "login");
                editor.commit();
                // optString returns an empty string if customerId is absent, so this line never
                // throws. The same value is sent to OneSignal.
                editor.putString("customerId", response.optString("customerId"));
                editor.commit();

                // tell OneSignal the user is logged in
                OneSignal.sendTag("custumer_id",  response.optString("customerId"));


                // sending user phone to one singal
                OneSignal.sendTag("user_phone", phone);

                Bundle bundle = new Bundle();
                // The Firebase event is logged while the bundle is still empty. The
                // registration-method parameter is added afterwards, for the Facebook event only.
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

                // facebook logger

                bundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, "phone");

                logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,bundle);

                Adjust.trackEvent(new AdjustEvent("rang4w"));



                // Finishing before starting WelcomeActivity takes this screen off the back stack,
                // so pressing back does not return to PIN entry.
                ActivateActivity.this.finish();
                Intent intent = new Intent(ActivateActivity.this, WelcomeActivity.class);
                ActivateActivity.this.startActivity(intent);


              } else {

                Toast.makeText(getApplicationContext(), "" + response.getString("msg"), Toast.LENGTH_LONG).show();


              }

            } catch (JSONException e) {
              e.printStackTrace();
            }


          }

          @Override
          public void onError(ANError error) {

            progressDialog.dismiss();
            // Network failures show a fixed Arabic retry message rather than the error detail.
            Toast.makeText(getApplicationContext(), "حدث خطأ، يرجى المحاولة مرة اخرى", Toast.LENGTH_LONG).show();

          }
        });
  }


}
