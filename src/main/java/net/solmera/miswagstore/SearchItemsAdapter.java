/*
 * Binds the shared list of SearchItem objects to rows of the search_listitem layout, reusing a
 * recycled row view when the ListView hands one back. Each row shows the item image through
 * Picasso, its name in MainActivity's font, its price and an availability icon. Tapping a row
 * opens ItemActivity for that item.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchItemsAdapter extends BaseAdapter {
    private ImageView imgview,availTxt,badgeview;
    private TextView nametxt,pricetxt;
    LayoutInflater inflater;
    SearchItem resultItem;
    List<SearchItem> data;
    Context context;
    public SearchItemsAdapter(Context baseContext, List<SearchItem> result) {
        context = baseContext;
        data = result;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Row data is reached only through the list passed to the constructor; this method and
        // getItemId give no per-row value.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreferenceManager.getDefaultSharedPreferences(context);
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.search_listitem, parent, false);
        }
        // The field is overwritten on every call, so the click listener below reads the final
        // locals img and alias rather than the field, keeping each row bound to its own item.
        resultItem = data.get(position);

        final String img = resultItem.getImg();
        final String alias = resultItem.getAlias();
        imgview = (ImageView) view.findViewById(R.id.item_item_img);
        nametxt = (TextView) view.findViewById(R.id.name_item_txt);
        pricetxt = (TextView) view.findViewById(R.id.price_item_txt);
        availTxt = (ImageView) view.findViewById(R.id.availability_item_txt);
        Picasso.get().load(img).into(imgview);
        nametxt.setText(resultItem.getName());
        pricetxt.setText(resultItem.getPrice());
        // Set in both branches because a recycled view may still carry the other state from a
        // previous row.
        if (!resultItem.availablility) {
            availTxt.setVisibility(View.GONE);
        } else {
            availTxt.setVisibility(View.VISIBLE);
        }
        nametxt.setTypeface(MainActivity.font);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ItemActivity.class);
                intent.putExtra("alias", alias);
                intent.putExtra("color", "");
                intent.putExtra("img", img);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
