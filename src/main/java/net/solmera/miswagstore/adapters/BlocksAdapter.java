/*
 * Renders Blocks as image cards, each loading the block's image at full screen width and 60% of
 * that as height. With the three-argument constructor and withTitle true, the card shows the name
 * and a button that routes through Amr.route with the action type and alias. Otherwise, including
 * the two-argument constructor, which leaves withTitle null, the title and button are hidden and
 * the row is cut to the image height. A tap anywhere on the row routes with the filter and filter
 * type as well.
 */
package net.solmera.miswagstore.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.solmera.miswagstore.Amr;
import net.solmera.miswagstore.MainActivity;
import net.solmera.miswagstore.R;
import net.solmera.miswagstore.models.Blocks;

public class BlocksAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private ImageView imgview;
    private TextView titleTxt;
    private Button button;
    List<Blocks> data;
    Blocks block;

    private String img;
    private Boolean isArrowList = false;
    /**
     * This stays null when the two-argument constructor is used, and getView treats null the same
     * as false.
     */
    private Boolean withTitle;

    public BlocksAdapter(Context context, List<Blocks> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        isArrowList=true;
    }

    public BlocksAdapter(Context context, List<Blocks> data,Boolean withtitle) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        this.withTitle=withtitle;
    }


    @Override
    public int getCount() {
        // The list must be non-null; its size is the row count.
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
            convertView = inflater.inflate(R.layout.blocks_withtitle_listitem, parent, false);
        }
            // These are final locals so that both click listeners keep this row's values after the
            // shared block field moves on.
            this.block = data.get(position);
            this.img = block.getImg();
            final String alias = block.getAlias();
            final String action_type = block.getAction_type();
            final String filter = block.getFilter();
            final String filter_type = block.getFilter_type();

            // initiate views
            imgview = (ImageView) convertView.findViewById(R.id.cardImage);
            titleTxt = (TextView) convertView.findViewById(R.id.block_title);
            button = (Button) convertView.findViewById(R.id.blockBtn);

            // For example, a 1080-pixel-wide display gives a resize to 1080 by 648.
            int width = getScreenWidth();
            int height = (int) (0.6*width);
            // set image
            Picasso.get().load(img).resize(getScreenWidth(),height).into(imgview);


            //fill the view
            if(Boolean.TRUE.equals(withTitle)){
            titleTxt.setText(block.getName());
            titleTxt.setTypeface(MainActivity.font);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(Amr.route(context,action_type,alias));
                }
            });
            }else {
                // INVISIBLE still reserves the views' space, so the row height is then set to the
                // image height, which is 648 px on a 1080 px display.
                button.setVisibility(View.INVISIBLE);
                titleTxt.setVisibility(View.INVISIBLE);
                convertView.getLayoutParams().height = (int) (0.6*getScreenWidth());
            }

            // The row tap also passes the filter and filter type, while the title button routes
            // with the action type and alias only.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(Amr.route(context,action_type,alias,filter,filter_type));
                }
            });

        return convertView;
    }

    /**
     * The width comes from the system-wide display metrics, not from the hosting window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
