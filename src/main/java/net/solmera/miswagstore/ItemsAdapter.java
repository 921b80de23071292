package net.solmera.miswagstore;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.solmera.miswagstore.models.Item;

/**
 * Item cells for the item strips ("small") and grids ("large"): image, name, price and, for a
 * discounted item, the struck-through original price. A tap opens the item in its color.
 */
public class ItemsAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<Item> data;
    Context context;
    String size;

    public ItemsAdapter(Context context, List<Item> data, String size) {
        this.context = context;
        this.data = data;
        this.size = size;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(size.equals("small") ? R.layout.items_cell_small : R.layout.items_cell_large, parent, false);
        }
        final Item item = data.get(position);
        Picasso.get().load(item.getImg()).into((ImageView) view.findViewById(R.id.item_item_img));
        ((TextView) view.findViewById(R.id.name_item_txt)).setText(item.getName());
        ((TextView) view.findViewById(R.id.price_item_txt)).setText(item.getPrice());
        TextView oldPrice = view.findViewById(R.id.item_price_txt2);
        oldPrice.setText(item.getDisprice());
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPrice.setVisibility(Boolean.TRUE.equals(item.getIsdiscount()) ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(Amr.route(context, item.getAction_type(), item.getAlias(), item.getColor_id()));
            }
        });
        return view;
    }
}
