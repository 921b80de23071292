/*
 * Shows a list of SquareBlock images; tapping one starts the Intent that Amr.route builds from the
 * block's action type and action. The type string and the expanded flag, both fixed at
 * construction, choose one layout for every row, and the first constructor leaves expanded false.
 * getItem and getItemId both return the position itself.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class SquareBlocksAdapter extends BaseAdapter  {
    private ImageView imgview;
    LayoutInflater inflater;
    SquareBlock resultBlock;
    Context context;
    Boolean expanded = false;
    List<SquareBlock> data;
    String type;
    /**
     * type must be non-null, because getView calls equals on it.
     */
    public SquareBlocksAdapter(Context baseContext, List<SquareBlock> result, String type) {
        context = baseContext;
        data = result;
        this.type = type;
        inflater = LayoutInflater.from(context);

    }
    public SquareBlocksAdapter(Context baseContext, List<SquareBlock> result, String type, Boolean expanded) {
        context = baseContext;
        data = result;
        this.type = type;
        this.expanded = expanded;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Order matters: "large" wins even when expanded is true. Example: type "vertical" with
        // expanded true gives vertical_mini_block, type "vertical" with expanded false gives
        // square_block, and any other type with expanded true gives mini_block.
        if(type.equals("large")){
            view = inflater.inflate(R.layout.square_block_large, parent, false);
        } else if(expanded && this.type.equals("vertical")){
            view = inflater.inflate(R.layout.vertical_mini_block, parent, false);
        } else if(expanded){
            view = inflater.inflate(R.layout.mini_block, parent, false);
        } else {
            view = inflater.inflate(R.layout.square_block, parent, false);
        }
        resultBlock = data.get(position);
        final String img = resultBlock.getImg();
         final String action = resultBlock.getAction();
         final String action_type = resultBlock.getAction_type();
        // Every layout choice must contain a view with the squareblock id for the image to load.
        imgview = (ImageView) view.findViewById(R.id.squareblock);
        Picasso.get().load(img).into(imgview);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               context.startActivity(Amr.route(context,action_type,action));
            }
        });
        return view;
    }
}
