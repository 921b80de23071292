/*
 * Drives a two-step phone sign-in. onCreate checks the entered number, and doUniLogin posts it
 * with a 964 prefix. On success the form swaps to a pin box, and oneMinActivateBtn counts down
 * before a resend is allowed. A six-digit pin triggers doUniActivation, which reuses the operation
 * and reqtoken saved from the sign-up reply, marks the stored status as login and opens
 * MainActivity. Once isActivating is set, back and dismiss go through cancelDialog, whose exit
 * choice calls dologout to clear stored session data. All server calls send the token read from
 * the default SharedPreferences in onCreate.
 */
package net.solmera.miswagstore.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.onesignal.OneSignal;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import net.solmera.miswagstore.Amr;
import net.solmera.miswagstore.MainActivity;
import net.solmera.miswagstore.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UniLoginActivity extends AppCompatActivity {

    /**
     * operation and phoneNumber stay empty until a sign-up reply with op true. doResendPin and
     * doUniActivation send operation as it is, so calling them earlier posts an empty value.
     */
    private String operation="",phoneNumber="";

    private Button loginBtn,activateBtn;
    private LinearLayout loginBox,activateBox;
    private TextView activateTxt;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private EditText phoneEntry;
    private ImageButton dismissBtn;
    /**
     * Being static, reqtoken is shared by every instance of this activity and outlives it. It is
     * set from the sign-up reply and sent with the activation request.
     */
    public static String reqtoken ="";
    /**
     * Seconds left on the resend countdown, shared by every run of oneMinActivateBtn. It is reset
     * to 60 only when a countdown reaches zero.
     */
    private int i=60;
    private PinEntryEditText pinEntry;
    /**
     * Set to true only when the pin box is shown, and nothing in this class sets it back. From
     * then on, back and dismiss both ask for confirmation.
     */
    private Boolean isActivating=false;
    private String token;
    private AppEventsLogger logger;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_login);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        // When no token is stored, the literal fallback "yok" is what gets posted to the server.
        token = prefs.getString("token", "yok");
        logger = AppEventsLogger.newLogger(this);
        phoneEntry=(EditText)findViewById(R.id.txt_phone_entry);
        pinEntry=(PinEntryEditText)findViewById(R.id.txt_pin_entry);
        loginBtn=(Button)findViewById(R.id.uni_login_btn);
        activateBtn=(Button)findViewById(R.id.uni_activate_btn);
        loginBox=(LinearLayout)findViewById(R.id.loginBox);
        activateBox=(LinearLayout)findViewById(R.id.activationBox);
        activateTxt=(TextView) findViewById(R.id.activation_response_text);
        dismissBtn=(ImageButton)findViewById(R.id.uni_dismiss);
        // The activity opens on the phone box; only a successful doUniLogin reveals the pin box.
        activateBox.setVisibility(View.GONE);
        loginBox.setVisibility(View.VISIBLE);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a pin has been requested, dismiss simply closes; afterwards it needs
                // confirmation, as back does.
                if(isActivating)
                    cancelDialog();
                else
                    finish();
            }
        });

        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    // Only a six-character entry is sent. The pin is read back from the view
                    // rather than taken from str.
                    if (str.length() == 6) {
                        Toast.makeText(getApplicationContext(), "جاري التفعيل...", Toast.LENGTH_LONG).show();

                        doUniActivation(pinEntry.getText().toString());


                    }
                }
            });
        }


        if(phoneEntry!=null){
            phoneEntry.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenum =phoneEntry.getText().toString();
                // Checks run in order: empty, first digit not 7, then fewer than 10 characters,
                // each with its own tooltip. Longer input is not rejected. Example: "7701234567"
                // has 10 digits and starts with 7, so it reaches doUniLogin unchanged.
                if(phonenum.length() ==0){

                    ViewTooltip.on(UniLoginActivity.this, phoneEntry)
                            .autoHide(true, 1000)
                            .corner(30)
                            .position(ViewTooltip.Position.TOP)
                            .text("رجاءا قم بكتابة رقم الموبايل")
                            .show();
                }
                else
                    if(phonenum.charAt(0) !='7'){
                    ViewTooltip.on(UniLoginActivity.this, phoneEntry)
                            .autoHide(true, 1000)
                            .corner(30)
                            .position(ViewTooltip.Position.TOP)
                            .text("يجب ان يبدء رقم الموبايل برقم 7")
                            .show();
                }
                else
                    if(phonenum.length()<10) {
                        ViewTooltip.on(UniLoginActivity.this, phoneEntry)
                                .autoHide(true, 1000)
                                .corner(30)
                                .position(ViewTooltip.Position.TOP)
                                .text("هناك نقص برقم الموبايل")
                                .show();
                    }
                    else {
                        // The number is passed without a country code because doUniLogin adds 964
                        // itself.
                        doUniLogin(phonenum);
                    }

            }
        });


    }

    void cancelDialog(){
        AlertDialog.Builder builder;
        // On Lollipop and newer the dialog uses the platform Material alert theme; older devices
        // get the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        // The positive button only closes the dialog, leaving the user on the pin box; the
        // negative button starts a logout.
        builder.setMessage("يرجى عدم الخروج قبل تفعيل حسابك بالرمز الذي تم ارساله اليك برسالة نصية ")
                .setPositiveButton("الغاء", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                })
                .setNegativeButton("الخروج", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dologout();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * On "op" == "true", the phone and operation state are kept, the form switches to the
     * activation box and the resend countdown starts. Any other "op" only shows the server's msg.
     * A JSONException (missing "op" or "msg") is only logged and a network error shows a toast, so
     * the phone box stays visible.
     */
    void doUniLogin(final String phone) {

        // The phone is posted as 964 plus the local digits, e.g. 7701234567 becomes 9647701234567.
        AndroidNetworking.post("https://api.store.example/v3/universal_signup.php")
                .addBodyParameter("token", token)
                .addBodyParameter("phone", "964"+phone)
                .setTag("test")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    public String token;

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Login api", "" + response.toString(1));
                            if (response.getString("op").equals("true"))
                            {
                                // The operation and reqtoken stored here are what doResendPin and
                                // doUniActivation send back later. reqtoken falls back to empty
                                // when absent. A missing operation throws, and the catch block
                                // then skips the rest of this branch.
                                operation = response.getString("operation");

                                reqtoken = response.optString("reqtoken","");
                                phoneNumber = phone;
                                // Appends the number to whatever text the label already holds.
                                activateTxt.setText(activateTxt.getText().toString()+phoneNumber);
                                loginBox.setVisibility(View.GONE);
                                activateBox.setVisibility(View.VISIBLE);
                                isActivating= true;
                                // Starts the resend countdown, which keeps the resend button
                                // disabled from its first tick.
                                oneMinActivateBtn();
                                Toast.makeText(getApplicationContext(), "" + response.getString("msg"), Toast.LENGTH_LONG).show();

                            }
                            else {
                                Toast.makeText(getApplicationContext(), "" + response.getString("msg"), Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("Login api failure", "" + anError.getErrorBody());
                        Toast.makeText(getApplicationContext(), "حدث خطأ، يرجى المحاولة مرة اخرى", Toast.LENGTH_LONG).show();

                    }
                });
    }

    /**
     * Asks the server for a new pin for the saved operation. A reply with op true restarts the
     * countdown, any other reply shows msg, and a network error is only logged.
     */
    void doResendPin(String phone) {

        AndroidNetworking.post("https://api.store.example/v3/universal_resend_pin.php")
                .addBodyParameter("token", token)
                .addBodyParameter("operation", operation)
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Login api", "" + response.toString(1));
                            if (response.getString("op").equals("true"))
                            {

                                // Restarting the countdown disables the resend button again from
                                // its first tick, one second from now.
                                oneMinActivateBtn();
                                Toast.makeText(getApplicationContext(), "" + response.getString("msg"), Toast.LENGTH_LONG).show();

                            }
                            else {
                                Toast.makeText(getApplicationContext(), "" + response.getString("msg"), Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("Login api failure", "" + anError.getErrorBody());

                    }
                });
    }

    /**
     * Back goes through the confirmation dialog once a pin was requested; before that it closes.
     */
    @Override
    public void onBackPressed() {
        if(isActivating)
            cancelDialog();
        else
            super.onBackPressed();
    }

    /**
     * Needs a prior successful doUniLogin, since operation and reqtoken come from that reply. On
     * op true it stores status and customerId, tags the push user, logs a registration event and
     * opens MainActivity; otherwise it shows the server's msg.
     */
    void doUniActivation(String pinCode) {

        AndroidNetworking.post("https://api.store.example/v3/universal_activate_account.php")
                .addBodyParameter("token", token)
                .addBodyParameter("reqtoken", reqtoken)
                .addBodyParameter("operation", operation)
                .addBodyParameter("pin", pinCode)
                .setTag("test")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    public String token;

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("uni activation api", "" + response.toString(1));
                            if (response.getString("op").equals("true"))
                            {
                                // Each put is committed synchronously, so both values are written
                                // before MainActivity is started.
                                editor.putString("status","login").commit();
                                editor.putString("customerId",response.getString("customerId")).commit();
                                OneSignal.sendTag("custumer_id",response.getString("customerId"));

                                logCompletedRegistrationEvent("UniversalLogin");
                                Intent intent = new Intent(UniLoginActivity.this, MainActivity.class);
                                // CLEAR_TOP removes activities above an existing MainActivity in
                                // the task. This activity is not finished here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // On success msg is a nested object with its own msg field, while
                                // a failure reply carries a plain string. If the nested lookup
                                // throws, the navigation above has already run.
                                Toast.makeText(getApplicationContext(), "" + response.getJSONObject("msg").getString("msg"), Toast.LENGTH_SHORT).show();



                            }
                            else {
                                Toast.makeText(getApplicationContext(), "" + response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("Login api failure", "" + anError.getErrorBody());
                        Toast.makeText(getApplicationContext(), "حدث خطأ، يرجى المحاولة مرة اخرى", Toast.LENGTH_LONG).show();

                    }
                });
    }


    // Counts down before the resend button becomes usable
    void oneMinActivateBtn(){
        // The Handler binds to the calling thread's looper. The runnable reposts itself on it
        // every second.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops ticking once the activity is finishing, so no later repost touches its
                // views.
                if (isFinishing()) return;
                // Example: from 60 the first tick shows 00:60, then 00:59, down to 00:1, with no
                // zero padding. The next tick finds i at 0, resets it to 60 and enables the
                // button, about 61 seconds after the call.
                if(i!=0){
                    activateBtn.setEnabled(false);
                    String time = "00:"+(i--);
                    activateBtn.setText("اعادة ارسال الرمز خلال "+time);
                    handler.postDelayed(this,1000);
                }
                else {
                    i = 60;
                    activateBtn.setEnabled(true);
                    activateBtn.setText("اعادة ارسال الرمز");
                    // A fresh click listener is set each time a countdown ends, replacing the
                    // previous one.
                    activateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doResendPin("");
                        }
                    });
                }
            }
        },1000);
    }



    /**
     * Shows a non-cancelable progress dialog and posts the logout. On op true it marks status
     * normal, removes the cart and token entries, drops the push tag and routes home with a clear
     * flag before finishing. Any other reply or a network error only closes the dialog and leaves
     * this screen open.
     */
    void dologout(){
        progressDialog= new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AndroidNetworking.post("https://api.store.example/v3/logout.php")
                .addBodyParameter("token", "" + token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Logout api==>", "" + response.toString());
                        // The dialog is dismissed before parsing, so it closes even when op is
                        // missing.
                        progressDialog.dismiss();
                        progressDialog = null;

                        try {
                            if (response.getString("op").equals("true")) {
                                editor.putString("status", "normal").commit();
                                editor.remove("v2cart").commit();
                                editor.remove("token").commit();
                                OneSignal.deleteTag("custumer_id");
                                startActivity(Amr.route(UniLoginActivity.this, "home", "clear"));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                });
    }

    /**
     * Reports the standard completed-registration app event to the Facebook logger, passing the
     * given method as the registration-method parameter.
     */
    public void logCompletedRegistrationEvent(final String signUpMethod) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, signUpMethod);

        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }
}
