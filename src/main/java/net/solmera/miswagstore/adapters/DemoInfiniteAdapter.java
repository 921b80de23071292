package net.solmera.miswagstore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.solmera.miswagstore.Amr;
import net.solmera.miswagstore.ImageSlider;
import net.solmera.miswagstore.R;

/**
 * Pages of the looping image slider, one per slide; a tap opens the slide's route. isInfinite is
 * kept for the slider's API: the pager does not wrap around.
 */
public class DemoInfiniteAdapter extends PagerAdapter {
    ArrayList<ImageSlider> slides;
    boolean isInfinite;

    public DemoInfiniteAdapter(ArrayList<ImageSlider> slides, boolean isInfinite) {
        this.slides = slides;
        this.isInfinite = isInfinite;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageSlider slide = slides.get(position);
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.viewpager_item, container, false);
        ImageView image = page.findViewById(R.id.slider_img);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.get().load(slide.url).into(image);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(Amr.route(v.getContext(), slide.getAction_type(), slide.getAlias()));
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
