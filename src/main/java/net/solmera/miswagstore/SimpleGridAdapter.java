/*
 * Fills grid cells of the simple_griditem layout from a list of Blocks, showing each block's image
 * through Picasso and its name in MainActivity's font. A tap starts the Intent that Amr.route
 * builds from four values of the block: action type, alias, filter and filter type. A recycled
 * cell is reused when the grid supplies one.
 */
package net.solmera.miswagstore;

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

import net.solmera.miswagstore.models.Blocks;

public class SimpleGridAdapter extends BaseAdapter {
    private String title,img;
    private ImageView imgview;
    private TextView nametxt;
    LayoutInflater inflater;
    Blocks resultBlock;
    List<Blocks> data;
    Context context;
    public SimpleGridAdapter(Context baseContext, List<Blocks> result) {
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
            view = inflater.inflate(R.layout.simple_griditem, parent, false);
        }
        resultBlock = data.get(position);

         img = resultBlock.getImg();
         title = resultBlock.getName();
        // The alias goes to Amr.route in the action position. All four values are final locals, so
        // each cell's click listener keeps its own block's values even though the title and img
        // fields are overwritten on the next call.
        final String action = resultBlock.getAlias();
        final String action_type = resultBlock.getAction_type();
        final String filter = resultBlock.getFilter();
        final String filter_type = resultBlock.getFilter_type();
        imgview = (ImageView)view.findViewById(R.id.item_item_img);
        nametxt = (TextView) view.findViewById(R.id.name_simple_griditem);
        Picasso.get().load(img).into(imgview);
        nametxt.setText(title);
        nametxt.setTypeface(MainActivity.font);

         view.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 context.startActivity(Amr.route(context,action_type,action,filter,filter_type));
             }
         });



        return view;
    }

    /**
     * Returns the full display width in pixels from the system resources.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
