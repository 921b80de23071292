/*
 * Renders each Tabs entry as a text row, with white text for the selected tab and grey for the
 * rest. Tapping a row greys every visible row, whites the tapped one, and then either asks the
 * hosting BrandActivity or MerchantActivity to fetch blocks for that tab when its reload view is
 * "true", or has it show the tab's stored block array when it is not. With any other context a tap
 * only changes the colours.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.solmera.miswagstore.models.Tabs;

public class TabsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    List<Tabs> list;
    private TextView name;
    private String textcolor;
    private Tabs resultp;
    Context context;
    int oldposition;
    private Boolean refreshable;
@Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId 0, so callers must read tabs from the list itself.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public TabsAdapter(List<Tabs> list, Context context, Boolean refreshable) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.refreshable=refreshable;
    }
    public TabsAdapter(List<Tabs> list, Context context, Boolean refreshable, String textcolor) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.refreshable=refreshable;
        this.textcolor=textcolor;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent)
    {
        final Tabs resultp = list.get(position);
        // A new row is inflated on every call instead of reusing the recycled view, so each row's
        // listener is bound to its current position.
        View rowView = inflater.inflate(R.layout.home_header_listitem, parent, false);
        rowView.setBackgroundColor(0);
        final String reloadView=resultp.getReloadView();
        final ArrayList array=resultp.getArray();
        final String action_type=resultp.getFilter_type();
        name = (TextView)rowView.findViewById(R.id.txt_name);
        name.setText(resultp.getText());
        name.setTypeface(MainActivity.font);
        // Grey is set first and replaced only when getSelected is the string "true", so every
        // rebind resets the colour; getSelected must not be null.
        name.setTextColor(Color.parseColor("#c7c7c7"));
        if(resultp.getSelected().equals("true"))
        {
            name.setTextColor(Color.parseColor("#ffffff"));;
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Iterates over the parent's current children, i.e. the rows on screen, and each
                // of them must contain txt_name.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    ((TextView)parent.getChildAt(i).findViewById(R.id.txt_name)).setTextColor(Color.parseColor("#c7c7c7"));
                }
                oldposition=position;
                    ((TextView)view.findViewById(R.id.txt_name)).setTextColor(Color.parseColor("#ffffff"));
                    // Compared as a string, so reloadView must be non-null and exactly "true" to
                    // trigger a fetch.
                    if(reloadView.equals("true"))
                    {
                        if(context instanceof BrandActivity)
                        {
                            ((BrandActivity)context).getblocks(resultp);
                        }
                        else if(context instanceof MerchantActivity)
                        {
                            Log.e("merhcnat", action_type+"");
                            ((MerchantActivity)context).getblocks(resultp);
                        }

                    }
                    else
                    {
                        // A non-reloading tab with a null array changes only the text colours.
                        if(array!=null)
                        {
                            if(context instanceof BrandActivity)
                            {
                                ((BrandActivity)context).showBlocks(array);
                                ((BrandActivity)context).showBlocks(array);
                            }
                            else if(context instanceof MerchantActivity)
                            {
                                ((MerchantActivity)context).showBlocks(array);
                                ((MerchantActivity)context).showBlocks(array);

                            }

                        }
                    }
                
            }
        });
        return rowView;
    }
}
