/*
 * Lists one row per Tabs entry, showing its text and, when there is one, its icon. Each row's
 * click handler checks which activity is hosting the list. In BrandActivity or MerchantActivity it
 * passes the tab to that activity's getblocks. In FiltersBoxActivity it returns the tab as the
 * "result" extra with RESULT_OK and closes the screen. Under any other host a click does nothing.
 */
package net.solmera.miswagstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.solmera.miswagstore.models.Tabs;

public class FiltersAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private TextView name;
    private ImageView img;
    List<Tabs> list;
    Context context;
    private Boolean refreshable;
    private Tabs resultp;

    /**
     * The list is stored by reference, so getCount always reports the list's current size.
     */
    public FiltersAdapter(List<Tabs> list, Context context, Boolean refreshable){
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.refreshable = refreshable;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // This final local is what the click listener captures, so each row keeps its own tab even
        // though getView runs again for other positions.
        final Tabs resultp = list.get(position);
        // The recycled view that is passed in is ignored, so every call inflates a new row.
        view = this.inflater.inflate(R.layout.filters_item, viewGroup, false);
        view.setBackgroundColor(Color.TRANSPARENT);
        resultp.getAction_type();
        name = (TextView) view.findViewById(R.id.filter_name);
        img = (ImageView) view.findViewById(R.id.thumb_img);
        name.setText(resultp.getText());
        name.setTypeface(MainActivity.font);
        // getIcon must not be null. An empty string skips loading, which leaves the layout's
        // default image in the row.
        if(!resultp.getIcon().equals("")) {
            Picasso.get().load(resultp.getIcon()).into(img);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof BrandActivity) {
                    ((BrandActivity) context).getblocks(resultp);
                }
                else if (context instanceof MerchantActivity) {
                    ((MerchantActivity) context).getblocks(resultp);
                }
                else if (context instanceof FiltersBoxActivity) {
                    Intent intent = new Intent();
                    // The caller of FiltersBoxActivity reads the chosen tab back from this
                    // "result" extra after RESULT_OK.
                    intent.putExtra("result", resultp);
                    ((FiltersBoxActivity) context).setResult(Activity.RESULT_OK, intent);
                    ((FiltersBoxActivity) context).finish();
                }
            }
        });
        return view;
    }
}
