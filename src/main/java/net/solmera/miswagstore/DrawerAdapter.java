/*
 * Fills the navigation drawer list from DrawerItem entries, choosing one of three row layouts in
 * getView. When the user is logged in, the first row becomes a rewards row. An entry named
 * "versioncode" shows the app version. Other entries show an icon and title and start a routed
 * screen on tap, except the "logout" action type, which opens a confirmation dialog before calling
 * MainActivity.dologout. Entries named "empty" are blank spacer rows.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

public class DrawerAdapter extends BaseAdapter {

//    this is the adapter to fill the drawerlistview.

    private TextView nametxt;
    /**
     * These view and item fields are overwritten for every row in getView. Click handlers copy
     * what they need into final locals so that each row keeps its own action.
     */
    private ImageView imgview;
    Context context;
    List<DrawerItem> data;
    DrawerItem drawerItem;
    LayoutInflater inflater;
    private String title;
    private int img;

    public DrawerAdapter(Context context, List<DrawerItem> data){
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null instead of the DrawerItem, and getItemId returns 0 for every row.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new view is inflated on every call and the recycled view argument is not used, so no
        // row state carries over between positions.
        View itemView = null;
        // While the user is logged in, position 0 shows the rewards row whatever data holds at
        // index 0; the row opens the "my-points" route with an empty action.
        if(i == 0 && MyApp.isLoggedIn(this.context)) {
            itemView = inflater.inflate(R.layout.reward_item,viewGroup,false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(Amr.route(context,"my-points",""));
                }
            });
        } else if(data.get(i).getName().equals("versioncode")) {
            itemView = inflater.inflate(R.layout.version_bar, viewGroup, false);
            TextView text = (TextView) itemView.findViewById(R.id.version_text);
            // A version name of 2.1 with code 45, for example, shows "2.1 (45)".
            text.setText(MainActivity.versionname + " (" + MainActivity.versioncode + ")");
        } else
        {
            itemView = inflater.inflate(R.layout.drawer_item, viewGroup, false);
            drawerItem = data.get(i);
            img = drawerItem.getImg();
            title = drawerItem.getName();
            if(title.equals("empty")){
                // spacer row: left blank
            }
            else{
                final String action = drawerItem.getAction();
                final String action_type = drawerItem.getActiontype();
                imgview = (ImageView) itemView.findViewById(R.id.drawer_img);
                nametxt = (TextView) itemView.findViewById(R.id.drawer_name);

                imgview.setImageResource(img);
                nametxt.setText(title);
                nametxt.setTypeface(MainActivity.font);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any action type other than "logout" goes to Amr.route together with the
                        // item's action.
                        if (action_type.equals("logout")) {
                            logout();
                        } else {
                            context.startActivity(Amr.route(context, action_type, action));
                        }
                    }
                });

            }
        }
        return itemView;
    }

    /**
     * Width of the default display in pixels, read from system resources, so this adapter's
     * context plays no part.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    void logout(){

        AlertDialog.Builder builder;
        // From Lollipop (API 21) the dialog uses the platform Material alert theme; older devices
        // get the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle("تسجيل الخروج")
                .setMessage("هل انت متكد من تسجيل الخروج؟")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // The cast requires the adapter to have been built with a MainActivity
                    // context; any other context throws ClassCastException when the user confirms.
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity)context).dologout();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();



    }
}
