/*
 * Builds the login screen. It inflates the layout, turns the trailing part of two prompts into a
 * tappable sign-up link and a red forgot-password hint, and logs a screen view with the app's
 * analytics tracker. On a login tap it strips spaces from the phone number and rewrites it to a
 * 964-prefixed form, then posts it with the password and the stored token. A successful reply
 * marks the session as logged in in SharedPreferences, tags the user in OneSignal and returns to
 * MainActivity; any other reply or error is shown as a toast.
 */
package net.solmera.miswagstore.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import net.solmera.miswagstore.MainActivity;
import net.solmera.miswagstore.MyApp;
import net.solmera.miswagstore.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
    private TextView signupText;
    private TextView forgetPasswordText;
    private View view;

    private EditText phoneField;
    private EditText passwordField;

    private Button loginBtn;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private String token;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.login_fragment, container, false);
        // Both helpers look up views inside the view field, so they must run after the inflate.
        // They also assign signupText and forgetPasswordText, which the listeners set further down
        // rely on.
        signUp();
        forgetPassword();

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = prefs.edit();
        // Read once, when the view is created; when no token is stored, the literal "yok" is what
        // dologin sends.
        token = prefs.getString("token", "yok");
        // The cast requires the hosting activity's application to be MyApp, otherwise it throws
        // ClassCastException. The screen is reported under this class's simple name,
        // "LoginFragment".
        Tracker t = ((MyApp) getActivity().getApplication()).getDefaultTracker();
        t.setScreenName(this.getClass().getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());

        phoneField = view.findViewById(R.id.phone_box);
        passwordField = view.findViewById(R.id.password_field);

        loginBtn = view.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String phone = phoneField.getText().toString();

                // Only plain space characters are removed; dashes, tabs or other separators stay
                // in the number.
                if (phone.contains(" ")) {
                    phone = phone.replaceAll(" ", "");

                }

                // Normalize the mobile number to the "964" country prefix
                if (phone.startsWith("078") || phone.startsWith("075") || phone.startsWith("077")) {
                    // Example: "0781 234 5678" becomes "07812345678" after the space strip, then
                    // "7812345678", then "9647812345678".
                    phone = phone.substring(1);
                    phone = "964" + phone;
                } else if (phone.startsWith("78") || phone.startsWith("75") || phone.startsWith("77")) {
                    // Example: "7812345678" becomes "9647812345678".
                    phone = "964" + phone;

                } else if (phone.startsWith("00964")) {
                    // Dropping the two leading zeros turns "009647812345678" into "9647812345678".
                    phone = phone.substring(2);
                } else if (phone.startsWith("+9647")) {
                    // Drops the plus sign, so "+9647812345678" becomes "9647812345678"; numbers
                    // with any other prefix pass through unchanged.
                    phone = phone.substring(1);
                }
                // The password is sent exactly as typed, with no trimming.
                dologin(phone, passwordField.getText().toString());
            }
        });
        signupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }

    void signUp() {

        signupText = view.findViewById(R.id.signupText);
        String text1 = getResources().getString(R.string.dont_have_account);
        String text2 = getResources().getString(R.string.click_here);
        SpannableString spannableString = new SpannableString(text1 + text2);

        // The link covers exactly the click_here part: if text1 has 5 characters and text2 has 10,
        // the span runs over [5, 15).
        int first = text1.length();
        int last = text2.length() + first;

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.e("clic", "clickeddd");

                // Swaps a new SignupFragment into the R.id.My_Container_1_ID container in place of
                // the fragment shown there.
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.My_Container_1_ID, new SignupFragment())
                        .commit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // updateDrawState runs whenever the span is drawn, so these settings replace the
                // default link color and underline on every redraw.
                ds.setColor(getActivity().getResources().getColor(R.color.colorPrimary2));

                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, first, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signupText.setText(spannableString);
        // Without LinkMovementMethod the TextView would draw the span but never pass taps to
        // ClickableSpan.onClick.
        signupText.setMovementMethod(LinkMovementMethod.getInstance());
        // This is the background color shown while the link is being pressed.
        signupText.setHighlightColor(getActivity().getResources().getColor(R.color.colorPrimary2));

    }

    private void forgetPassword() {
        forgetPasswordText = (TextView) view.findViewById(R.id.forgetText);

        // The appended space keeps the separator outside the colored range, because first is
        // measured after it.
        String str3 = getResources().getString(R.string.question_forget_password) + " ";
        String str4 = getResources().getString(R.string.click_here);
        // BufferType.SPANNABLE makes getText return a Spannable, which is what allows the cast on
        // the next line; the default buffer type would not.
        forgetPasswordText.setText(str3 + str4, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) forgetPasswordText.getText();


        int first = str3.length();
        int last;
        last = str4.length() + first;

        // Example: if str3 is 8 characters including its space and str4 is 10, the characters in
        // [8, 18) are drawn red.
        spannable.setSpan(new ForegroundColorSpan(Color.RED), first, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }


    void dologin(final String phone, String password) {

        // Sends token, phone and password as form body fields. The "test" tag lets the request be
        // cancelled by that tag, and the reply is parsed as a JSON object on the listener below.
        AndroidNetworking.post("https://api.store.example/v3/login.php")
                .addBodyParameter("token", token)
                .addBodyParameter("phone", phone)
                .addBodyParameter("password", password)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    String token;

                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            // org.json's getString coerces values, so a JSON boolean true also
                            // reads as "true". On success "msg" is an object, and on failure it is
                            // a plain string.
                            if (response.getString("op").equals("true")) {
                                // Each commit writes synchronously, so "status" is stored before
                                // "customerId" and both are on disk before MainActivity starts.
                                editor.putString("status", "login").commit();
                                editor.putString("customerId", response.getJSONObject("msg").getString("custumerId")).commit();
                                OneSignal.sendTag("custumer_id", response.getJSONObject("msg").getString("custumerId"));
                                // The OneSignal tag stores the normalized number with a "0" put in
                                // front of it.
                                OneSignal.sendTag("user_phone", "0" + phone);
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an
                                // existing MainActivity in the task and brings that instance
                                // forward instead of stacking another.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                Toast.makeText(getActivity(), "" + response.getJSONObject("msg").getString("msg"), Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(getActivity(), "" + response.getString("msg"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(ANError anError) {
                        // Covers network and HTTP failures; the toast shows the library's
                        // error-detail string.
                        Toast.makeText(getActivity(), "" + anError.getErrorDetail(), Toast.LENGTH_LONG).show();

                    }
                });
    }


}
