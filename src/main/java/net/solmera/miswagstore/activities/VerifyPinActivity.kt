/*
 * A password-recovery screen where the user enters the PIN they received and a new password twice,
 * then submits them to the recover endpoint along with the stored token and the request token from
 * the launching intent. On creation it reads the stored token from the default shared preferences,
 * starts the resend countdown and wires the show/hide toggles. The countdown and doResendPin share
 * the field i: a successful resend sets it back to 60 and restarts the countdown. A successful
 * recover closes this screen and starts whatever activity Amr.route returns.
 */
package net.solmera.miswagstore.activities

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

import com.alimuzaffar.lib.pin.PinEntryEditText
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.orhanobut.logger.Logger

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import net.solmera.miswagstore.Amr
import net.solmera.miswagstore.R

import org.json.JSONException
import org.json.JSONObject

class VerifyPinActivity : AppCompatActivity() {
    private var prefs: SharedPreferences? = null
    /**
     * Stored token read once in onCreate, or "yok" when the preference is absent; both requests
     * send it as the token body parameter.
     */
    private var token: String? = null
    private var editor: SharedPreferences.Editor? = null
    /**
     * Request token taken from the intent extras in onCreate; both requests send it as reqtoken.
     */
    private var reqtoken: String = ""
    /**
     * Seconds left on the resend countdown; each tick lowers it and a successful resend resets it
     * to 60.
     */
    var i = 60
    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with ViewPump before the activity attaches to it, so views this
        // activity inflates pass through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_pin)
        prefs = PreferenceManager.getDefaultSharedPreferences(baseContext)
        token = prefs?.getString("token", "yok")
        oneMinActivateBtn()
        // The !! throws if the activity was started with no extras at all; a missing "token" extra
        // gives an empty string instead.
        reqtoken = intent.extras!!.getString("token", "")
        setUpFields()
        findViewById<View>(R.id.register_btn).setOnClickListener(object: View.OnClickListener {
            override fun onClick(vie: View?) {
                // All three fields are read when the button is clicked and sent unchanged, empty
                // values included; only the server's reply decides whether they are accepted.
                doApi((findViewById<View>(R.id.txt_pin_entry) as PinEntryEditText).text.toString(), ((findViewById<View>(R.id.passwordField) as EditText)).text.toString(), (findViewById<View>(R.id.verifyPasswordField) as EditText).text.toString(), reqtoken)
            }
        })
        findViewById<View>(R.id.dismissBtn).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    /**
     * Gives each password field its own eye toggle; the local flags hide and vHide are captured by
     * their listeners, so each keeps its state across clicks.
     */
    private fun setUpFields() {
        var hide = false
        findViewById<ImageView>(R.id.password_eye).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // A false flag means the field is masked: a null transformation shows plain text
                // and the eye_off icon, and the else branch restores masking; setSelection keeps
                // the cursor at the end after each switch.
                if (!hide) {
                    (findViewById<View>(R.id.passwordField) as EditText).setTransformationMethod(null)
                    (findViewById<View>(R.id.passwordField) as EditText).setSelection((findViewById<View>(R.id.passwordField) as EditText).length())
                    (findViewById<View>(R.id.password_eye) as ImageView).setImageResource(R.drawable.eye_off)
                    hide = true
                } else {
                    (findViewById<View>(R.id.passwordField) as EditText).transformationMethod = PasswordTransformationMethod()
                    (findViewById<View>(R.id.passwordField) as EditText).setSelection((findViewById<View>(R.id.passwordField) as EditText).length())
                    (findViewById<View>(R.id.password_eye) as ImageView).setImageResource(R.drawable.eye)
                    hide = false
                }
            }
        })
        // Same toggle for the confirmation field, driven by its own flag.
        var vHide = false
        findViewById<View>(R.id.verify_password_eye).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if (!vHide) {
                    (findViewById<View>(R.id.verifyPasswordField) as EditText).setTransformationMethod(null)
                    (findViewById<View>(R.id.verifyPasswordField) as EditText).setSelection((findViewById<View>(R.id.verifyPasswordField) as EditText).length())
                    (findViewById<View>(R.id.verify_password_eye) as ImageView).setImageResource(R.drawable.eye_off)
                    vHide = true
                } else {
                    (findViewById<View>(R.id.verifyPasswordField) as EditText).transformationMethod = PasswordTransformationMethod()
                    (findViewById<View>(R.id.verifyPasswordField) as EditText).setSelection((findViewById<View>(R.id.verifyPasswordField) as EditText).length())
                    (findViewById<View>(R.id.verify_password_eye) as ImageView).setImageResource(R.drawable.eye)
                    vHide = false
                }
            }
        })
    }

    // Counts down once per second, then re-enables the resend button
    internal fun oneMinActivateBtn() {
        // The runnable re-posts itself on this handler, so ticks come one second apart, and the
        // first tick arrives one second after this call.
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Ends the chain once the activity is finishing, so no later tick touches its
                // views.
                if (isFinishing) return
                if (i != 0) {
                    (findViewById<View>(R.id.resendPinBtn) as Button).isEnabled = false
                    // Post-decrement shows the current value and then lowers it: from 60 the label
                    // reads 00:60, 00:59 … 00:1 (single digits show as 00:9), and the tick after
                    // 00:1 reaches the else branch.
                    val s = "00:" + i--
                    (findViewById<View>(R.id.resendPinBtn) as Button).text="اعادة ارسال الرمز خلال "+s
                    handler.postDelayed(this, 1000)
                } else {
                    (findViewById<View>(R.id.resendPinBtn) as Button).isEnabled = true
                    (findViewById<View>(R.id.resendPinBtn) as Button).text = "اعادة ارسال الرمز"
                    (findViewById<View>(R.id.resendPinBtn) as Button).setOnClickListener(object: View.OnClickListener {
                        override fun onClick(v: View?) {
                            doResendPin()
                        }
                    })
                }
            }
        }, 1000)
    }

    internal fun doResendPin() {
        // Asks the server for a new PIN for this reqtoken, at IMMEDIATE priority.
        AndroidNetworking.post("https://api.storefront.example/v3/up_resend_pin_2.php")
                .addBodyParameter("token", token)
                .addBodyParameter("reqtoken", reqtoken)
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        try {
                            Log.e("Login api", "" + response.toString(1))
                            // op is compared as the string "true"; a missing op or msg throws
                            // JSONException, which is caught below, so no toast appears.
                            if (response.getString("op") == "true") {
                                // Resetting i before the restart gives a full 60-second countdown;
                                // the restarted chain disables the button on its first tick, one
                                // second later.
                                i = 60
                                oneMinActivateBtn()
                                Toast.makeText(applicationContext, "" + response.getString("msg"), Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(applicationContext, "" + response.getString("msg"), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    // Failures are logged and shown; the button stays enabled.
                    override fun onError(error: ANError) {
                        Log.e("Login api failure", "" + error.errorBody)
                        Toast.makeText(applicationContext, "حدث خطأ، يرجى المحاولة مرة اخرى", Toast.LENGTH_LONG).show()
                    }
                })
    }

    /**
     * The reqtoken parameter shadows the field of the same name; the click listener passes the
     * field's value.
     */
    internal fun doApi(pin: String, pass: String, repass: String, reqtoken: String) {
        AndroidNetworking.post("https://api.storefront.example/v3/recover")
                .addBodyParameter("token", token)
                .addBodyParameter("pin", pin)
                .addBodyParameter("pass", pass)
                .addBodyParameter("repass", repass)
                .addBodyParameter("reqtoken", reqtoken)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    var token: String? = null

                    override fun onResponse(response: JSONObject) {
                        Logger.d(response)
                        try {
                            if (response.getString("op") == "true") {
                                // On success msg is read as a nested object and its inner msg is
                                // shown; if msg isn't an object, optJSONObject gives null and the
                                // toast reads "null".
                                Toast.makeText(applicationContext, "" + response.optJSONObject("msg")?.optString("msg"), Toast.LENGTH_LONG).show()
                                // finish comes before startActivity; the next activity still
                                // starts, and this screen is not left on the back stack.
                                finish()
                                startActivity(Amr.route(this@VerifyPinActivity, "", ""))
                            } else {
                                // On failure msg is read as a plain string rather than an object.
                                Toast.makeText(applicationContext, "" + response.getString("msg"), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    // On an error the screen stays open with a message.
                    override fun onError(error: ANError) {
                        Toast.makeText(applicationContext, "حدث خطأ، يرجى المحاولة مرة اخرى", Toast.LENGTH_LONG).show()
                    }
                })
    }
}
