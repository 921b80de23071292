package net.solmera.miswagstore.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Sign-up with phone and password. A created account is not active yet: the phone is stored and
 * ActivateActivity asks for the PIN sent to it.
 */
public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = ((EditText) findViewById(R.id.phone_box)).getText().toString();
                AndroidNetworking.post(Amr.getUrl("register"))
                        .addBodyParameter("token", prefs.getString("token", "yok"))
                        .addBodyParameter("phone", phone)
                        .addBodyParameter("password", ((EditText) findViewById(R.id.password_box)).getText().toString())
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response.optString("op").equals("true")) {
                                    prefs.edit().putString("status", "notactive").putString("phone", phone).commit();
                                    startActivity(new Intent(RegisterActivity.this, ActivateActivity.class).putExtra("type", "signup"));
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
