/*
 * Shows a titled list of filter choices and returns the one the user picks to the activity that
 * opened it. The launching intent must carry an "alias" extra, used as the title, and an "action"
 * extra. The action picks one of the shared lists held in Amr: the brands list or the sizes list.
 * A pick sets RESULT_OK with the chosen Tabs under "result" and finishes. The dismiss button
 * finishes without setting a result, so the caller gets the default RESULT_CANCELED.
 */
package net.solmera.miswagstore;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import net.solmera.miswagstore.models.Tabs;

public class FiltersBoxActivity extends AppCompatActivity {

    private TextView titleTxt;
    private Intent intent;
    private ListView dynamicView;
    private Button dismissBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters_box);
        // The screen is locked to portrait only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        titleTxt = findViewById(R.id.box_title);
        dynamicView = findViewById(R.id.dynamic_view);
        dismissBtn = findViewById(R.id.dismiss_btn);
        intent = getIntent();
        // getExtras() must not be null, and "action" must be present, or the equals check below
        // throws.
        String alias = intent.getExtras().getString("alias");
        String action = intent.getExtras().getString("action");
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changeTitle(alias);
        // Any other action value sets no adapter, so the list stays empty.
        if(action.equals("brandsFilter")){
            showBlocks(Amr.filterBrandsList);
        }
        else if(action.equals("sizesFilter")){
            showBlocks(Amr.filterSizesList);
        }


    }

    void changeTitle(String title){
        titleTxt.setTypeface(MainActivity.font);
        titleTxt.setText(title);
    }

    void showBlocks(ArrayList<Tabs> blocks){
        // Because this activity is the adapter's context, the adapter's own row click already
        // returns a result. The item listener below sends the same element.
        dynamicView.setAdapter(new FiltersAdapter(blocks,this, false));
        dynamicView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The adapter position i indexes the same list the adapter was given.
                intent.putExtra("result", blocks.get(i));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
