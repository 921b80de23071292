/*
 * Lists header entries by name in a bold font. A click either reloads the hosting
 * DepartmentActivity in place or opens a new screen. refreshable chooses between the two: when
 * true, a DepartmentActivity host switches to the row's alias and refetches its blocks. Otherwise
 * the intent that Amr.route builds from the row's action type and alias is started.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.solmera.miswagstore.models.Blocks;

public class HeaderAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private TextView name;
    List<Blocks> list;
    Context context;
    private Boolean refreshable;
    private Blocks resultp;

    public HeaderAdapter(List<Blocks> list, Context context, Boolean refreshable){
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.refreshable = refreshable;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // resultp is one field shared by all rows and overwritten on each call. The values the
        // listener needs are therefore copied into the final locals below.
        resultp = list.get(position);
        // A new row is inflated on every call, so recycled views are never reused.
        view = this.inflater.inflate(R.layout.home_header_listitem, viewGroup, false);
        final String alias = resultp.getAlias();
        final String action_type = resultp.getAction_type();
        name = (TextView) view.findViewById(R.id.txt_name);
        name.setText(resultp.getName());
        name.setTypeface(DynamicAdapter.bold);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // refreshable is a Boolean and is unboxed here, so it must not be null. When it is
                // true but the host is not a DepartmentActivity, the click does nothing.
                if(refreshable){
                    if(context instanceof DepartmentActivity){
                        ((DepartmentActivity)context).changeAlias(alias);
                        ((DepartmentActivity)context).getblocks();
                    }
                }
                else {
                    context.startActivity(Amr.route(context,action_type,alias));
                }
            }
        });
        return view;
    }
}
