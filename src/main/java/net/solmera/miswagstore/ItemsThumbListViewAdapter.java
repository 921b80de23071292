package net.solmera.miswagstore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.solmera.miswagstore.models.Thumbs;

/**
 * Thumbnail strip of an item gallery. The row at selectedthumb has a red frame, the others black.
 */
public class ItemsThumbListViewAdapter extends BaseAdapter {
    /**
     * Shared by all thumb lists; the gallery moves it to the tapped row.
     */
    public static int selectedthumb;
    LayoutInflater inflater;
    List<Thumbs> data;

    public ItemsThumbListViewAdapter(Context context, List<Thumbs> data) {
        this.data = data;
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
            view = inflater.inflate(R.layout.thumb_listitem, parent, false);
        }
        Picasso.get().load(data.get(position).getThumb_path()).into((ImageView) view.findViewById(R.id.thumb_img));
        view.setBackgroundColor(Color.parseColor(position == selectedthumb ? "#ed1c24" : "#000000"));
        return view;
    }
}
