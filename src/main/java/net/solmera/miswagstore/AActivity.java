/*
 * Shows the activity_a layout under the AppCompat theme and holds no state, requests or callbacks
 * of its own.
 */
package net.solmera.miswagstore;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AActivity extends AppCompatActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a);
    }
}
