/*
 * Lists the sizes of the item open in ItemActivity, one size_list_item row each. The row whose
 * size id equals the selected item's size gets a red-tinted border image, and its position is
 * stored in the static selected field for other code to read. Sizes whose in_stock value is not
 * exactly the string "true" show their label with an unavailable note, in grey.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.solmera.miswagstore.models.Sizes;

public class SizeListViewAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Sizes resultSize;
    ImageView imgflag;
    List<Sizes> data;
    Context context;
    int i=1;
    /**
     * Written only when a row matches the selected size, so it keeps its previous value if no row
     * matches.
     */
    public static int selected;
    private TextView sizetxt;
    public SizeListViewAdapter(Context baseContext, List<Sizes> result) {
        context = baseContext;
        data = result;
        inflater = LayoutInflater.from(context);
        Log.e("liiiiink ","  "+data.toString());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated every time, so the tint, grey text and click state set below never
        // carry over to another size.
        View view = inflater.inflate(R.layout.size_list_item, parent, false);
        resultSize = data.get(position);

        sizetxt = (TextView)view.findViewById(R.id.size_txt);

        if(resultSize.getId().equals(ItemActivity.selectedItem.getSize())){
            Drawable mDrawable = context.getResources().getDrawable(R.drawable.color_item_border);
            // SRC_ATOP keeps the drawable's shape and paints its visible pixels in this red.
            mDrawable.setColorFilter(Color.parseColor("#ed1c24"), PorterDuff.Mode.SRC_ATOP);
            selected = position;
            ImageView img = (ImageView)view.findViewById(R.id.colors_item_img);
            img.setImageDrawable(mDrawable);
        }


        if(resultSize.getIn_stock().equals("true")){
            sizetxt.setText(resultSize.getLabel());
        } else {
            sizetxt.setText(resultSize.getLabel()+" غير متوفر حالياً");
            sizetxt.setTextColor(Color.parseColor("#737373"));
            view.setClickable(false);
        }
        return view;
    }
}
