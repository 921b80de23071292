/*
 * Shows Tiles as image-only tiles with the title view always hidden. When render is "circle", the
 * image is cropped to a circle with a 5-pixel padding; otherwise it loads uncropped and unpadded.
 * A tap starts the Intent that Amr.route builds from the tile's action type and action.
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

public class HorizontalTilesAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private ImageView imgview;
    private TextView nametxt;
    private TextView desctxt;
    List<Tiles> data;
    Tiles tile;

    private String img;


    public HorizontalTilesAdapter(Context context, List<Tiles> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        PreferenceManager.getDefaultSharedPreferences(context);
        if (convertView==null) {
            convertView = inflater.inflate(R.layout.horizontal_tile, parent, false);
        }
        this.tile = data.get(position);
        this.img = tile.getImg();
        tile.getTitle();
        // These are final locals so the click listener uses this row's action values, not whatever
        // tile was bound last.
        final String render = tile.getRender();
        final String action = tile.getAction();
        final String action_type = tile.getAction_type();


        // initiate views

        imgview = (ImageView) convertView.findViewById(R.id.squareblock);
        nametxt = (TextView) convertView.findViewById(R.id.offers_title_text);

        //fill the view
        nametxt.setVisibility(View.GONE);
        CropCircleTransformation circleTransformation = new CropCircleTransformation();
        // render must be non-null. Any other value, including an empty string, takes the uncropped
        // path.
        if(render.equals("circle")){
        Picasso.get().load(img).transform(circleTransformation).into(imgview);
            // Padding is set in both branches so a recycled row that last showed a circle does not
            // keep its inset.
            imgview.setPadding(5,5,5,5);
        }else {
            imgview.setPadding(0,0,0,0);
            Picasso.get().load(img).into(imgview);
        }

        // The listener is reset on every bind, so a reused tile routes only to its current entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(Amr.route(context,action_type,action));
            }
        });

        return convertView;
    }

    /**
     * Returns the full display width in pixels from system resources.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
