/*
 * Binds a list of Item objects to order_item rows, showing each one's image, name, price and size.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.solmera.miswagstore.models.Item;

public class OrderItemAdapter extends BaseAdapter{
    private ImageView imgview;
    private TextView nametxt;
    private TextView pricetxt;
    private TextView sizetxt;
    private ImageView badgeview;


    LayoutInflater inflater;
    List<Item> items;
    Context context;
    Item currentItem;



    public OrderItemAdapter(Context context, List<Item> items) {
        this.context=context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object or stable id is exposed; data is read straight from the list given to the
        // constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list view offers one and inflates order_item only
        // otherwise; the view fields then point at the most recently bound row.
        if(convertView==null)convertView= inflater.inflate(R.layout.order_item, parent, false);
        currentItem=items.get(position);
        final String img=currentItem.getImg();


        imgview=(ImageView) convertView.findViewById(R.id.thumb_img);
        nametxt=(TextView) convertView.findViewById(R.id.order_item_name);
        pricetxt=(TextView) convertView.findViewById(R.id.orderitem_price);
        sizetxt=(TextView) convertView.findViewById(R.id.order_item_size);



        // Picasso loads the image URL asynchronously into the row's thumbnail.
        Picasso.get().load(img).into(imgview);

        nametxt.setText(currentItem.getName());
        pricetxt.setText(currentItem.getPrice());
        sizetxt.setText(currentItem.getSize());

        return convertView;

    }
}
