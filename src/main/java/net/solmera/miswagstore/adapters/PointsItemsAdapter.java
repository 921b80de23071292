/*
 * Renders PointsOffers as blocks that show the offer image with rounded corners, the title in the
 * app's bold font, and the points text. Tapping a block starts the Intent that Amr.route builds
 * from the offer's action type and action. Rows are reused through convertView and fully rebound
 * on each call.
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

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import net.solmera.miswagstore.Amr;
import net.solmera.miswagstore.MainActivity;
import net.solmera.miswagstore.R;
import net.solmera.miswagstore.models.PointsOffers;

public class PointsItemsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private ImageView imgview;
    private TextView nametxt;
    private TextView desctxt;
    List<PointsOffers> data;
    PointsOffers offer;

    private String img;


    public PointsItemsAdapter(Context context, List<PointsOffers> data) {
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
            convertView = inflater.inflate(R.layout.points_item_block, parent, false);
        }
        this.offer = data.get(position);
        this.img = offer.getImg();
        // These are final locals so the click listener keeps this row's action values after the
        // shared offer field moves on.
        final String title = offer.getTitle();
        final String points = offer.getPoints();
        final String action = offer.getAction();
        final String action_type = offer.getAction_type();



        // initiate views

        imgview = (ImageView) convertView.findViewById(R.id.squareblock);
        nametxt = (TextView) convertView.findViewById(R.id.offers_title_text);
        desctxt = (TextView) convertView.findViewById(R.id.points_text);

        //fill the view
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(15,5);
        // set image
        Picasso.get().load(img).transform(transformation).into(imgview);
        nametxt.setText(title);
        nametxt.setTypeface(MainActivity.fontBold);
        desctxt.setText(points);

        // The listener is replaced on every bind, so a recycled block routes only to its current
        // offer.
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
