/*
 * Collects gender and birth date and posts them with the stored token. Tapping a gender image sets
 * sGender to 1 or 2. The date text opens a picker through we(), which fills sYear, sMonth and
 * sDay. The activate button sends these values through doactivate. A confetti stream plays when
 * the screen opens. A reply with op true finishes the screen and routes on; other replies and
 * network errors leave it open.
 */
package net.solmera.miswagstore.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Calendar;

import net.solmera.miswagstore.Amr;
import net.solmera.miswagstore.R;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * These fields stay 0 until the user picks; doactivate sends whatever they hold, so zeros go
     * out when nothing was chosen.
     */
    private int sYear,sMonth,sDay;
    private TextView dateText;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String token;
    private int sGender;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:

                onBackPressed();

                return true;

        }

        return super.onOptionsItemSelected(item);

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        KonfettiView konfettiView = findViewById(R.id.viewKonfetti);
        dateText=(TextView)findViewById(R.id.dateText);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        token = prefs.getString("token", "yok");
        ImageView maleBtn=(ImageView)findViewById(R.id.maleBtn);
        ImageView femaleBtn=(ImageView)findViewById(R.id.femaleBtn);
        Button activateBtn=(Button)findViewById(R.id.activateBtn);

        // Both images start dimmed by a translucent white filter. A tap clears the filter on the
        // chosen image and dims the other again, so only one looks selected.
        maleBtn.setColorFilter(Color.parseColor("#96ffffff"));
        femaleBtn.setColorFilter(Color.parseColor("#96ffffff"));
        maleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleBtn.setColorFilter(Color.parseColor("#00ffffff"));
                femaleBtn.setColorFilter(Color.parseColor("#96ffffff"));
                sGender = 1;
            }
        });
        femaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femaleBtn.setColorFilter(Color.parseColor("#00ffffff"));
                maleBtn.setColorFilter(Color.parseColor("#96ffffff"));
                sGender = 2;
            }
        });
        // Streams 300 particles per second for 4 seconds from a line just above the top edge. Each
        // particle lives 2 seconds and fades out.
        konfettiView.build()
                .addColors(Color.parseColor("#f3c29d"), Color.parseColor("#a3d0c2"), Color.parseColor("#ed1c24"), Color.parseColor("#ed1c24"))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 8f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12,5f))
                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 4000L);
      dateText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              we();
          }
      });

      activateBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              doactivate();
          }
      });

    }

    void doactivate(){

        // The month is sent as the picker's zero-based value, e.g. March goes out as 2 while the
        // label shows 3.
        AndroidNetworking.post("https://api.store.example/v3/up_gdob")
                .addBodyParameter("token", token)
                .addBodyParameter("gender", ""+sGender)
                .addBodyParameter("dobm", ""+sMonth)
                .addBodyParameter("doby", ""+sYear)
                .addBodyParameter("dobd", ""+sDay)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    public String token;

                    @Override
                    public void onResponse(JSONObject response) {
                        String op;
                        try {
                            Log.e("Activate api", "" + response.toString(1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // optString makes a missing op count as failure instead of throwing.
                        op = response.optString("op","");
                        if (op.equals("true")) {
                            try {
                                // If the nested msg cannot be read, only the toast is skipped; the
                                // screen still finishes and routes on.
                                Toast.makeText(getApplicationContext(), "" + response.getJSONObject("msg").getString("msg"), Toast.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            finish();
                            // finish() only marks the activity to close, so starting the next
                            // activity right after it still runs.
                            startActivity(Amr.route(WelcomeActivity.this, "", ""));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }
    void we(){
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

// date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        sYear =year;
                        sMonth = monthOfYear;
                        sDay = dayOfMonth;
                        // The label reads day/month/year with the month shifted to one-based, e.g.
                        // 5/3/1995 for 5 March 1995.
                        dateText.setText(dayOfMonth + "/"
                                + (monthOfYear + 1) + "/" + year);

                    }
                }, year, month, day);
        datePickerDialog.show();
    }

}
