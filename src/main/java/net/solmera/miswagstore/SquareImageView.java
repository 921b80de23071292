/*
 * An image view that always lays itself out as a square whose side is the width it measured.
 */
package net.solmera.miswagstore;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(final Context context) {
        super(context);
    }


    public SquareImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    public SquareImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        // Height follows width whatever the height spec asked; for example, a measured width of
        // 300 px gives a 300 by 300 view.
        setMeasuredDimension(width, width);
    }
}
