/*
 * Fills a ListView with one row per Blocks entry, showing the block's name in the app font.
 * Tapping a row starts the activity whose Intent Amr.route builds from the block's action type and
 * alias. Rows are reused through convertView, and a null data list gives no rows.
 */
package net.solmera.miswagstore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.util.List;

import net.solmera.miswagstore.Amr;
import net.solmera.miswagstore.MainActivity;
import net.solmera.miswagstore.R;
import net.solmera.miswagstore.models.Blocks;

public class ArrowListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private TextView titleTxt;
    List<Blocks> data;
    Blocks block;

    public ArrowListAdapter(Context context, List<Blocks> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }



    @Override
    public int getCount() {
        // The null check lets the adapter be attached before its data exists and show an empty
        // list instead of throwing.
        return (data != null) ? data.size() : 0;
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
        // A row is inflated only when no recycled row is offered; a recycled row is simply rebound
        // by the lines below.
        if (convertView==null) {
            convertView = inflater.inflate(R.layout.arrow_listitem, parent, false);
        }


        this.block = data.get(position);
        // These are captured as final locals because the click runs later, when the shared block
        // field may already point at another row.
        final String alias = block.getAlias();
        final String action_type = block.getAction_type();
        String name = block.getName();

        titleTxt = (TextView) convertView.findViewById(R.id.item_name_txt);

        titleTxt.setText(name);

        titleTxt.setTypeface(MainActivity.font);

        // The listener is replaced on every bind, so a recycled row never routes to the entry it
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(Amr.route(context,action_type,alias));
            }
        });

        return convertView;
    }

}
