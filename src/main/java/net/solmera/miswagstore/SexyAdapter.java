/*
 * Turns a list of SexyBlock objects into sexy_block cards holding an image loaded by Picasso, plus
 * a title and a body text in MainActivity's font. Tapping a card starts whatever Intent Amr.route
 * builds from the block's action type and action. A recycled row view is reused when one is
 * supplied.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class SexyAdapter extends BaseAdapter {
    private ImageView imgview;
    private TextView titleTxt,texttxt;
    private Button button;
    private String img;
    List<SexyBlock> data;
    SexyBlock resultBlock;
    Context context;

    LayoutInflater inflater;
    public SexyAdapter(Context baseContext, List<SexyBlock> result) {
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

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.sexy_block, parent, false);
        }
        // The fields are rebound on every call, but only the final locals actiontype and action
        // are captured by the click listener, so a tap always routes with the values of the row it
        // belongs to.
        resultBlock = data.get(position);

        img = resultBlock.getImg();
        final String actiontype = resultBlock.getAction_type();
        final String action = resultBlock.getAction();
        imgview = (ImageView)view.findViewById(R.id.cardImage);
        titleTxt = (TextView) view.findViewById(R.id.sexy_block_title);
        texttxt = (TextView) view.findViewById(R.id.sexy_block_text);
        button = (Button) view.findViewById(R.id.sexybtn);
        Picasso.get().load(img).into(imgview);
        titleTxt.setText(resultBlock.getTitle());
        titleTxt.setTypeface(MainActivity.font);
        texttxt.setText(resultBlock.getText());
        texttxt.setTypeface(MainActivity.font);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(Amr.route(context,actiontype,action));
            }
        });

        return view;
    }
    /**
     * Width in pixels from the system display metrics, independent of this adapter's context;
     * SimpleGridAdapter has the same helper.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
