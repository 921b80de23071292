package net.solmera.miswagstore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import net.solmera.miswagstore.Amr;
import net.solmera.miswagstore.R;

import org.json.JSONObject;

/**
 * Asks for the phone of a forgotten password; the server sends a PIN to it and answers with a
 * request token, which VerifyPinActivity sends back with the PIN and the new password.
 */
public class ForgetPinActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pin);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidNetworking.post(Amr.getUrl("forget_pin"))
                        .addBodyParameter("token", PreferenceManager.getDefaultSharedPreferences(ForgetPinActivity.this).getString("token", "yok"))
                        .addBodyParameter("phone", ((EditText) findViewById(R.id.phone_box)).getText().toString())
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response.optString("op").equals("true")) {
                                    startActivity(new Intent(ForgetPinActivity.this, VerifyPinActivity.class)
                                            .putExtra("token", response.optString("reqtoken")));
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "" + response.optString("msg"), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                            }
                        });
            }
        });
    }
}
