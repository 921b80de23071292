/*
 * Adapts a list of Colors to picker rows, each showing a swatch image, a name and a background
 * strip tinted from the color's hex string. A row whose color is marked selected gets a black
 * background, and its position is recorded in a static field shared by every instance of this
 * adapter.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.solmera.miswagstore.models.Colors;

public class ColorsListViewAdapter extends BaseAdapter {
    /**
     * Holds the position of the last selected row that getView drew; it is never reset, so it
     * keeps an old value when no row is selected.
     */
    public static int selectedPosition;
    Context context;
    LayoutInflater inflater;
    TextView textView;
    Colors currentColor;
    ImageView imgflag;
    List<Colors> colors;
    private ImageView imgborder;
    public ColorsListViewAdapter(Context context, List<Colors> colors) {
        this.context = context;
        this.colors = colors;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return colors.size();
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
        // A new row is inflated on every call and convertView is not reused, so no state from a
        // recycled row carries over.
        View myView = inflater.inflate(R.layout.colors_item, parent, false);
        currentColor = colors.get(position);
        String color = currentColor.getColor();
        Boolean selected = currentColor.getSelected();
        String link = currentColor.getLink();
        String name = currentColor.getName();
        imgflag = myView.findViewById(R.id.colors_item_img);
        imgborder = myView.findViewById(R.id.color_item);
        textView = myView.findViewById(R.id.color_name_txt);
        Picasso.get().load(link).into(imgflag);
        textView.setText(name);

        // Hex strings are normalized: "ff0000" gains a leading "#", and any result that is not
        // seven characters long, such as "#fff", falls back to white.
        if (!color.startsWith("#")){
            color = "#"+color;
        }
        if (color.length()!=7){
            color = "#ffffff";
        }
        Log.e("color is=>",""+color);
        // A seven-character string that is not valid hex, such as "#gg0000", makes parseColor
        // throw, and the strip is painted white instead.
        try {
            imgborder.setBackgroundColor(Color.parseColor(""+color));
        }catch (Exception e){
            imgborder.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        if(selected){
            selectedPosition = position;
            myView.setBackgroundColor(Color.parseColor("#000000"));
        }
        return  myView;
    }
}
