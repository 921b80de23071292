/*
 * Feeds a list of Tiles into an AdapterView, one vertical_tile row per entry, with the count
 * following the list's size. getView binds each row by reading the tile's image URL, render mode,
 * action type and action, loading the image with Picasso (cropped to a circle when render is
 * "circle"), and making the whole row start the intent that Amr.route builds from that action type
 * and action. The binding fields are shared by every row and hold only the values of the last
 * position bound.
 */
package net.solmera.miswagstore.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import net.solmera.miswagstore.Amr;
import net.solmera.miswagstore.R;
import net.solmera.miswagstore.models.Tiles;

public class VerticalTilesAdapter extends BaseAdapter {

    List<Tiles> data1;
    LayoutInflater inflater;
    Context context;
    private String img;
    private ImageView imgview;
    private TextView nametxt, desctxt;

    /**
     * Overwritten on every getView call, so between calls it holds the tile of whichever position
     * was bound most recently, not a fixed row.
     */
    Tiles resultp1;

    public VerticalTilesAdapter(Context context, List<Tiles> data1) {
        this.context = context;
        this.data1 = data1;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return data1.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        PreferenceManager.getDefaultSharedPreferences(context);
        View view = convertView;
        // A null convertView means no recycled row is available, so a new one is inflated without
        // attaching it (the list attaches it). A recycled row is reused as is, and its image and
        // click listener are replaced below, so nothing from its previous position survives.
        if (convertView == null)
            view = inflater.inflate(R.layout.vertical_tile, parent, false);
        resultp1 = data1.get(position);
        img = resultp1.getImg();
        final String action_type = resultp1.getAction_type();
        String title = resultp1.getTitle();
        String render = resultp1.getRender();
        final String action = resultp1.getAction();

        imgview = (ImageView) view.findViewById(R.id.squareblock);
        nametxt = (TextView) view.findViewById(R.id.offers_title_text);

        CropCircleTransformation transformation = new CropCircleTransformation();

        // render must be non-null here or equals throws; any other value, including a different
        // case such as "Circle", loads the image uncropped.
        if (render.equals("circle")) {
            Picasso.get().load(img).transform(transformation).into(imgview);
        } else {
            Picasso.get().load(img).into(imgview);
        }

        // A fresh listener replaces any left on a recycled row, and it captures this call's final
        // action_type and action, so a tap always routes to the tile at this position.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context.startActivity(Amr.route(context, action_type, action));

            }
        });
        return view;
    }

    /**
     * Static and independent of the adapter's context; it reads the system display metrics, so the
     * width is the whole display in pixels, not the parent's width.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
