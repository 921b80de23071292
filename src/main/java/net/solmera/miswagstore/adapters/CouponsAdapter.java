/*
 * Lists Coupon entries in one of two row layouts, chosen by the action string given at
 * construction. With "my-coupons", each row shows the expiry after a fixed prefix. A tap on the
 * code copies it to the clipboard and shows a green ChocoBar on the supplied activity. Any other
 * action uses the points-log layout and shows the expiry text unchanged. Both layouts must contain
 * the three TextView ids looked up in getView.
 */
package net.solmera.miswagstore.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.pd.chocobar.ChocoBar;

import java.util.List;

import net.solmera.miswagstore.MainActivity;
import net.solmera.miswagstore.R;
import net.solmera.miswagstore.models.Coupon;

public class CouponsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private TextView nametxt;
    private TextView desctxt;
    private TextView expiretxt;
    private LinearLayout clickable;
    List<Coupon> data;
    Coupon coupon;
    Activity activity;

    private String img;
    private String action;

    /**
     * action must be non-null because getView calls equals on it; activity only hosts the
     * confirmation bar after a copy.
     */
    public CouponsAdapter(Context context, List<Coupon> data, Activity activity, String action) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        this.activity=activity;
        this.action=action;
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

            // The layout is chosen only at inflation time. Recycled rows are still right because
            // action never changes for the life of the adapter.
            if(action.equals("my-coupons")){
            convertView = inflater.inflate(R.layout.coupon_item, parent, false);
            }else {
                convertView = inflater.inflate(R.layout.points_log_item, parent, false);
            }



        }
        this.coupon = data.get(position);
        final String msg = coupon.getMsg();
        // This holds coupon.getCode(); it is both the text shown in the code view and the text
        // copied to the clipboard.
        final String points = coupon.getCode();
        final String expire= coupon.getExpire();

        // initiate views

        nametxt = (TextView) convertView.findViewById(R.id.coupon_code);
        desctxt = (TextView) convertView.findViewById(R.id.coupon_msg);
        expiretxt = (TextView) convertView.findViewById(R.id.coupon_expire);

        //fill the view
            nametxt.setText(points);
            nametxt.setTypeface(MainActivity.fontBold);
            desctxt.setText(msg);
        // Only this branch attaches a copy listener; rows for other actions get no click handling
        // on the code.
        if(action.equals("my-coupons")){
            expiretxt.setText("تاريخ انتهاء صلاحية هذا الكوبون "+expire);
            nametxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // copy the text to clipboard
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The label is null; only the code text goes onto the clipboard.
                    ClipData clip = ClipData.newPlainText(null, points);
                    clipboard.setPrimaryClip(clip);
                    // show confirmation bar
                    ChocoBar.builder().setActivity(activity).setText("تم النسخ")
                            .setDuration(-1)
                            .green().show();
                }
            });
        }else {
            // Other actions show the raw expire string with no prefix.
            expiretxt.setText(expire);
        }

        return convertView;
    }

    /**
     * Returns the full display width in pixels from system resources.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
