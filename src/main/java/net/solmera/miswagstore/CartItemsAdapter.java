/*
 * Binds cart Items to swipeable list rows through BaseSwipeAdapter: generateView builds a row with
 * its drag edges, and fillValues fills the texts and image and attaches click handlers. The delete
 * button opens a confirmation dialog; on Yes it calls deleteItemApi with the item's cart id, but
 * only when the adapter was built with a CartActivity context. Tapping the thumbnail starts the
 * route built from the item's action type, alias and color. The list passed in is stored by
 * reference, so CartActivity supplies a new list and a new adapter on each reload.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.solmera.miswagstore.models.Item;

public class CartItemsAdapter extends BaseSwipeAdapter {
    Context context;
    LayoutInflater inflater;
    Item currentItem;
    List<Item> items;
    private TextView pricetxt;
    private TextView nametxt;
    private TextView desctxt;
    private TextView deletebtn;
    private TextView sizetxt;
    private ImageView imgview;
    private ImageView badgeview;
    private TextView atcbtn;
    private Boolean isCart = false;
    private Boolean isWish = false;
    /**
     * isCart and isWish are fixed here from the runtime class of the context and decide what the
     * dialog's Yes button does.
     */
    public CartItemsAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        if (this.context instanceof CartActivity){
            isCart = true;
        } else if (this.context instanceof WishlistActivity){
            isWish = true;
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // This id is also the swipe layout that generateView looks up, so both must name the same
        // view in cart_list_item.
        return R.id.bottom_wrapper;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = inflater.inflate(R.layout.cart_list_item, null);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        // Dragging from the right reveals bottom_wrapper1 and dragging from the left reveals
        // bottom_wrapper2.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, v.findViewById(R.id.bottom_wrapper1));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, v.findViewById(R.id.bottom_wrapper2));
        swipeLayout.removeViewAt(1);
        // Only the first row plays a hint: both runnables are posted at once, so the row opens
        // from the right after 500 ms and closes again 500 ms later, at 1000 ms.
        if (position==0){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    swipeLayout.open(true,SwipeLayout.DragEdge.Right);
                }
            }, 500);
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                public void run() {
                    swipeLayout.close(true);
                }
            }, 1000);
        }
        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // The view fields and currentItem are overwritten on every bind, so the click handlers
        // below capture final locals instead; otherwise a tap would act on whichever row was bound
        // last.
        currentItem = items.get(position);
        String img = items.get(position).getImg();
        final String alias = items.get(position).getAlias();
        final String color =  items.get(position).getColor_id();
        final String cartId =  items.get(position).getCartId();
        final String actionType = items.get(position).getAction_type();
        imgview =  convertView.findViewById(R.id.cart_thumb_img);
        nametxt =  convertView.findViewById(R.id.cart_item_name);
        sizetxt =  convertView.findViewById(R.id.cart_item_size);
        pricetxt =  convertView.findViewById(R.id.cart_item_price);
        desctxt =  convertView.findViewById(R.id.cart_item_desc);
        deletebtn =  convertView.findViewById(R.id.cart_delete_btn);
        atcbtn =  convertView.findViewById(R.id.add_to_cart_btn);
        Picasso.get().load(img).into(imgview);
        nametxt.setText(items.get(position).getName());
        sizetxt.setText(items.get(position).getSize());
        // The description line shows the item name as well; Item carries no separate description
        // here.
        desctxt.setText(items.get(position).getName());
        pricetxt.setText(items.get(position).getPrice());
        deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItemAlert(cartId);
            }
        });
        imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(Amr.route(context, actionType, alias, color));
            }
        });
    }

    /**
     * Builds a cancelable yes/no dialog; the cart id is captured so the confirmation acts on the
     * row that was tapped.
     */
    void deleteItemAlert(final String cartId){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("متأكد من مسح المادة من سلة التسوق");
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // In a WishlistActivity or any other context, Yes only closes the dialog.
                if (isCart){
                    ((CartActivity)context).deleteItemApi(cartId);
                }
            }
        });
        alertDialog.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
