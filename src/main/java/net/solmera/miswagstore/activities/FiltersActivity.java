/*
 * Lists the shared filter groups held in Amr.filterList in an expandable RecyclerView. The list
 * reaches the adapter by reference with no copy, so any change the adapter makes to its items can
 * be seen through Amr.filterList after this screen closes. Apply returns RESULT_OK with an empty
 * intent. The close icon goes through back handling, which leaves the default canceled result.
 */
package net.solmera.miswagstore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import net.solmera.miswagstore.Amr;
import net.solmera.miswagstore.ExpandableRecyclerViewAdapter;
import net.solmera.miswagstore.R;
import net.solmera.miswagstore.models.FilterParent;

public class FiltersActivity extends AppCompatActivity {


    private RecyclerView recyclerView;
    private Button button;
    private ImageView closeBtn;

    //     for view pump lIb
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);

        recyclerView =findViewById(R.id.recyclerView);
        button = findViewById(R.id.applyFilterBtn);
        closeBtn = findViewById(R.id.closeBtn);

        ArrayList<FilterParent> arrayList=Amr.filterList;

        ExpandableRecyclerViewAdapter recyclerViewAdapter = new ExpandableRecyclerViewAdapter(getApplicationContext(),arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(recyclerViewAdapter);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // -1 is Activity.RESULT_OK. The empty intent carries no extras, so the chosen
                // filters are not returned through it.
                setResult(-1, intent);
               finish();

            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
