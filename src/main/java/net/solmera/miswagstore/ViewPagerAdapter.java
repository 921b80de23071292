/*
 * Pager adapter for an image slider: each page inflates viewpager_item, loads its ImageSlider's
 * url into the image with Picasso, and when tapped opens the intent Amr.route builds from the
 * slide's action type and alias.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    ImageView imgflag;
    ImageSlider imageSlider;
ArrayList<ImageSlider> data;

    public ViewPagerAdapter(Context context, ArrayList<ImageSlider> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view as the page key, so a view matches only when
        // it is that same object; the cast requires the layout root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.viewpager_item, container,
                false);

      imageSlider= data.get(position);
        String url=imageSlider.url;
        // Copied into finals so each page's click uses its own slide, since the imageSlider field
        // is overwritten on every instantiateItem call.
        final String action=imageSlider.getAlias();
        final String action_type=imageSlider.getAction_type();
        imgflag = (ImageView) itemView.findViewById(R.id.slider_img);

        imgflag.setScaleType(ImageView.ScaleType.FIT_XY);
        // fit waits until the view is measured and resizes the image to it, and centerCrop then
        // fills the bounds, cropping any overflow.
        Picasso.get().load(url).fit().centerCrop().into(imgflag);
        ((ViewPager) container).addView(itemView );
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                context.startActivity(Amr.route(context,action_type,action));
            }
        });


        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
