/*
 * Binds Orders objects to orders_item rows showing payment method and status, item count, number,
 * value, date and status text, plus a colour flag and a "more" control that opens the order's own
 * screen.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.solmera.miswagstore.models.Orders;

public class OrdersAdapter extends BaseAdapter{
    private TextView paymentMethod;
    private TextView paymentStatus;
    private TextView counttxt;
    private TextView orderNumber;
    private TextView ordersValue;
    private TextView ordersDate;
    private TextView ordersStatus;
    private TextView moreBtn;
    ImageView imgflag;
    int i=1;

    public static int selected;

    LayoutInflater inflater;
    List<Orders> orders;
    Context context;
    Orders currentOrder;



    public OrdersAdapter(Context context, List<Orders> orders) {
        this.context=context;
        this.orders = orders;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return orders.size();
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
        // Inflates a new row on every call without using convertView, so each row's views are
        // looked up afresh; the view fields only hold those of the latest row.
        convertView= inflater.inflate(R.layout.orders_item, parent, false);
        currentOrder=orders.get(position);
        // action and action_type are copied into final locals so each row's click handler keeps
        // its own order; currentOrder is overwritten by later getView calls.
        final String action_type = currentOrder.getAction_type();
        final String action = currentOrder.getAction();

        paymentMethod=(TextView) convertView.findViewById(R.id.paymentmethod_txt);
        paymentStatus=(TextView) convertView.findViewById(R.id.paymentstatus_txt);
        counttxt=(TextView) convertView.findViewById(R.id.counttxt);
        orderNumber=(TextView) convertView.findViewById(R.id.orders_numbertxt);
        ordersValue=(TextView) convertView.findViewById(R.id.orders_valuetxt);
        ordersDate=(TextView) convertView.findViewById(R.id.orders_datetxt);
        ordersStatus=(TextView) convertView.findViewById(R.id.orders_statustxt);
        moreBtn=(TextView) convertView.findViewById(R.id.orders_moretxt);
        imgflag=(ImageView) convertView.findViewById(R.id.orders_imgflag);








        paymentMethod.setText(currentOrder.getPayment_method());
        paymentStatus.setText(currentOrder.getPayment_status());
        counttxt.setText(currentOrder.getItems_count());
        ordersValue.setText(currentOrder.getOrder_value());
        orderNumber.setText(currentOrder.getNumber());
        ordersDate.setText(currentOrder.getDate());
        ordersStatus.setText(currentOrder.getStatus());
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read,
        // which would end this getView call.
        imgflag.setBackgroundColor(Color.parseColor(currentOrder.getTag_color()));

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the screen that Amr.route builds from this order's action_type and
                // action, using the adapter's context.
                context.startActivity(Amr.route(context,action_type,action));
            }
        });


        return convertView;


    }
}
