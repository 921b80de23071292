/*
 * Shows the phone-and-password login screen with two styled links, one to registration and one to
 * PIN recovery. The login button converts the typed number to the 964-prefixed form and posts it
 * with the password and the stored token. On op "true" it saves status and customerId, tags the
 * user in OneSignal, logs a Firebase LOGIN event and opens MainActivity. signUp and forgetPassword
 * must run in onCreate before the click listeners are attached, because they are what assign
 * signupText and forgetPasswordText.
 */
package net.solmera.miswagstore.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import net.solmera.miswagstore.MainActivity;
import net.solmera.miswagstore.MyApp;
import net.solmera.miswagstore.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends AppCompatActivity {

  private EditText phoneField, passwordField;
  private Button loginBtn;
  private TextView signupText, forgetPasswordText;
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private String token;

  //     for view pump lIb
  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }


  /**
   * The toolbar up arrow, enabled in onCreate, is routed to the normal back behavior.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {


    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.login_fragment);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    //sign up TextView
    signUp();
    //forgot password TextView
    forgetPassword();

    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    editor = prefs.edit();
    // Falls back to the literal "yok" when no token is stored, and dologin sends it unchanged.
    token = prefs.getString("token", "yok");

    Tracker tracker =
        ((MyApp) getApplication()).getDefaultTracker();

    //Get the class name for screen name.

    tracker.setScreenName(this.getClass().getSimpleName());
    tracker.send(new HitBuilders.ScreenViewBuilder().build());


    phoneField = (EditText) findViewById(R.id.phone_box);
    passwordField = (EditText) findViewById(R.id.password_box);

    // login
    loginBtn = (Button) findViewById(R.id.login_btn);
    loginBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        String phone = phoneField.getText().toString();

        // Only ASCII spaces are removed; replaceAll treats the single space as a regex that
        // matches itself.
        if (phone.contains(" ")) {
          phone = phone.replaceAll(" ", "");
        }

        // Converts local forms to 964 followed by the number without its leading zero.
        // "07712345678" becomes "9647712345678", "7712345678" gains the 964 prefix,
        // "009647712345678" loses its 00, and "+9647712345678" loses its plus sign. Any other
        // input, such as a number starting 079, is sent unchanged.
        if (phone.startsWith("078") || phone.startsWith("075") || phone.startsWith("077")){
          phone = "964"+ phone.substring(1);
        }
        else if (phone.startsWith("78") || phone.startsWith("75") || phone.startsWith("77")){
          phone = "964"+ phone;
        }
        else if (phone.startsWith("00964")) {
          phone = phone.substring(2);
        }
        else if (phone.startsWith("+9647")) {
          phone = phone.substring(1);
        }

        dologin(phone, passwordField.getText().toString());
      }
    });




    // Navigation to registration happens in this listener; the ClickableSpan built in signUp only
    // styles the link text.
    signupText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
        startActivity(intent);

        // Slides RegisterActivity up over this screen, with no exit animation for the screen
        // underneath.
        overridePendingTransition(R.anim.slide_up, 0);
      }
    });

    forgetPasswordText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(AuthActivity.this, ForgetPinActivity.class);
        startActivity(intent);
      }
    });


  }


  /**
   * Joins the no-account text with the click-here text and colors only the second part, with no
   * underline. If the first part is 18 characters and the second 6, the span covers positions 18
   * to 24. LinkMovementMethod makes the span respond to touch, and the highlight color matches the
   * link color, so a press doesn't flash a different color.
   */
  void signUp() {
    signupText = (TextView) findViewById(R.id.signupText);

    String msg = getResources().getString(R.string.dont_have_account);
    String clickToRegister = getResources().getString(R.string.click_here);

    SpannableString spannable = new SpannableString(msg + clickToRegister);
    int i = msg.length();
    int l = clickToRegister.length();
    spannable.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View p1) {
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(getResources().getColor(R.color.colorPrimary2));
        ds.setUnderlineText(false);
      }
    }, i, (i + l), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    signupText.setText(spannable);
    signupText.setMovementMethod(LinkMovementMethod.getInstance());
    signupText.setHighlightColor(getResources().getColor(R.color.colorPrimary2));

    // Uses the bold typeface held in MainActivity's static fontBold field.
    signupText.setTypeface(MainActivity.fontBold);
  }

  /**
   * Unlike signUp, this adds a space before the click-here text and marks that text with a red
   * foreground span instead of a ClickableSpan. Taps are handled by the listener set in onCreate.
   */
  private void forgetPassword() {

    forgetPasswordText = (TextView) findViewById(R.id.forgetText);


    String msg1 = getResources().getString(R.string.question_forget_password) + " ";
    String msg2 = getResources().getString(R.string.click_here);

    forgetPasswordText.setText((msg1 + msg2), TextView.BufferType.SPANNABLE);

    Spannable spannable = (Spannable) forgetPasswordText.getText();
    int iStart = msg1.length();
    int iEnd = iStart + msg2.length();
    spannable.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), iStart, iEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


  }

  /**
   * On success, the response "msg" is an object carrying "custumerId" and a message to show. On
   * failure, "msg" is a plain string shown as a toast. A response of the wrong shape only prints
   * the stack trace and leaves the user on this screen.
   */
  void dologin(final String phone, String password) {

    AndroidNetworking.post("https://api.store.example/v3/login")
        .addBodyParameter("token", token)
        .addBodyParameter("phone", phone)
        .addBodyParameter("password", password)
        .setTag("test")
        .setPriority(Priority.MEDIUM)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            try {


              String op = response.getString("op");

              if (op.equals("true")) {
                // mark the user as logged in in the shared preferences

                editor.putString("status", "login");
                editor.commit();

                editor.putString("customerId", response.getJSONObject("msg").getString("custumerId"));
                editor.commit();

                // tell OneSignal the user is logged in
                OneSignal.sendTag("custumer_id", response.getJSONObject("msg").getString("custumerId"));

                // sending user phone to one singal
                OneSignal.sendTag("user_phone", "0"+phone);

                // tell firebase the user is logged in
                Bundle bundle = new Bundle();
                // The Firebase LOGIN event is logged with an empty bundle.
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                // open the main page
                Intent intent = new Intent(AuthActivity.this, MainActivity.class);
                // If a MainActivity is already in the task, CLEAR_TOP removes every activity above
                // it, this screen included. Otherwise a new MainActivity opens on top and this
                // screen stays behind it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AuthActivity.this.startActivity(intent);

                Toast.makeText(getApplicationContext(), "" + response.getJSONObject("msg").getString("msg"), Toast.LENGTH_LONG).show();


              } else {
                // show error
                Toast.makeText(getApplicationContext(), "" + response.getString("msg"), Toast.LENGTH_LONG).show();
              }

            } catch (JSONException e) {
              e.printStackTrace();
            }


          }

          @Override
          public void onError(ANError error) {
            // Shows the networking library's error detail string.
            Toast.makeText(getApplicationContext(), "" + error.getErrorDetail(), Toast.LENGTH_LONG).show();

          }
        });
  }

}
