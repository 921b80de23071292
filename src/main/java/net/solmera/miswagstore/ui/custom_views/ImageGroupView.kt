/*
 * Shows up to four images in one horizontal row of equal squares, with a text overlay on the
 * fourth that reports how many items the row cannot show. The init block builds the five child
 * views in code, gives them ids and adds them, and only then clones and rewrites their constraints
 * with a ConstraintSet. Callers fill the slots through bind, whose strings are passed to loadCoil,
 * or bindDrawables, which takes drawables; both feed each slot to a showOrHide overload and set
 * the overlay the same way. onMeasure reapplies the shared shape to the four images after every
 * measure pass.
 */
package net.solmera.miswagstore.ui.custom_views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.airbnb.paris.utils.toColorStateList
import com.google.android.material.imageview.ShapeableImageView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Shape
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.invisible
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.shapeImage
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible

/**
 * Takes a non-null AttributeSet, so it is built by layout inflation rather than from a context
 * alone.
 */
class ImageGroupView (context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private val imageView1 = ShapeableImageView(context)
    private val imageView2 = ShapeableImageView(context)
    private val imageView3 = ShapeableImageView(context)
    private val imageView4 = ShapeableImageView(context)
    private val moreTextView = AppCompatTextView(context)
    /**
     * One instance shared by all four image views and handed to shapeImage in onMeasure.
     */
    private val shape = Shape("rounded", 8, "#585252", 1)

    init {
        val fontSize = resources.getDimension(R.dimen.text_size_24)
        val fontColor = ContextCompat.getColor(context, R.color.profile_gray)
        val whiteColor = ContextCompat.getColor(context, R.color.pass_throw_white)
        val background = ContextCompat.getDrawable(context, R.drawable.corner_8dp)
        //set ids
        imageView1.id = generateViewId()
        // These ids must exist before set.clone below, because ConstraintSet stores constraints by
        // view id and clone fails on a child without one.
        imageView2.id = generateViewId()
        imageView3.id = generateViewId()
        imageView4.id = generateViewId()
        moreTextView.id = generateViewId()

        //init layout params
        imageView1.layoutParams = LayoutParams(0, 0)
        // Width and height 0 mean match-constraint in ConstraintLayout, so each size comes from
        // the chain and the 1:1 ratios set below rather than from content.
        imageView2.layoutParams = LayoutParams(0, 0)
        imageView3.layoutParams = LayoutParams(0, 0)
        imageView4.layoutParams = LayoutParams(0, 0)
        moreTextView.layoutParams = LayoutParams(0, 0)
        moreTextView.background = background

        //set scale type to center crop
        imageView1.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView2.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView3.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView4.scaleType = ImageView.ScaleType.CENTER_CROP
        FontResourcesHolder.fontBold(moreTextView)
        moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
        moreTextView.setTextColor(fontColor)
        moreTextView.gravity = Gravity.CENTER
        moreTextView.backgroundTintList = whiteColor.toColorStateList()

        //init views
        addView(imageView1)
        addView(imageView2)
        addView(imageView3)
        addView(imageView4)
        // Added last so it is drawn above imageView4, which it covers exactly.
        addView(moreTextView)

        val set = ConstraintSet()
        val thisView = this;
        // clone must come after the addView calls, because it copies the layout params of the
        // children present at that moment, and a view added later would be missing from the set.
        set.clone(thisView)

        //connect imageViews in a row and lay moreTextView over the last one
        set.connect(imageView1.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0.toDp(resources))
        // START-to-END links in both directions between neighbours form a horizontal chain from
        // parent start to parent end. With 0 widths the four squares share the row equally after
        // the three 8.toDp(resources) gaps: a row of width W with gap g gives each square a side
        // of (W - 3g) / 4.
        set.connect(imageView1.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0.toDp(resources))
        set.connect(imageView1.id, ConstraintSet.END, imageView2.id, ConstraintSet.START, 0.toDp(resources))
        set.connect(imageView2.id, ConstraintSet.START, imageView1.id, ConstraintSet.END, 8.toDp(resources))
        set.connect(imageView2.id, ConstraintSet.TOP, imageView1.id, ConstraintSet.TOP, 0.toDp(resources))
        set.connect(imageView2.id, ConstraintSet.END, imageView3.id, ConstraintSet.START, 0.toDp(resources))
        set.connect(imageView3.id, ConstraintSet.START, imageView2.id, ConstraintSet.END, 8.toDp(resources))
        set.connect(imageView3.id, ConstraintSet.TOP, imageView1.id, ConstraintSet.TOP, 0.toDp(resources))
        set.connect(imageView3.id, ConstraintSet.END, imageView4.id, ConstraintSet.START, 0.toDp(resources))
        set.connect(imageView4.id, ConstraintSet.START, imageView3.id, ConstraintSet.END, 8.toDp(resources))
        set.connect(imageView4.id, ConstraintSet.TOP, imageView1.id, ConstraintSet.TOP, 0.toDp(resources))
        set.connect(imageView4.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0.toDp(resources))
        // The overlay is pinned to all four edges of imageView4 and keeps a 1:1 ratio, so it takes
        // the same square bounds.
        set.connect(moreTextView.id, ConstraintSet.BOTTOM, imageView4.id, ConstraintSet.BOTTOM, 0.toDp(resources))
        set.connect(moreTextView.id, ConstraintSet.START, imageView4.id, ConstraintSet.START, 0.toDp(resources))
        set.connect(moreTextView.id, ConstraintSet.END, imageView4.id, ConstraintSet.END, 0.toDp(resources))
        set.connect(moreTextView.id, ConstraintSet.TOP, imageView4.id, ConstraintSet.TOP, 0.toDp(resources))
        set.setDimensionRatio(imageView1.id, "1:1")
        set.setDimensionRatio(imageView2.id, "1:1")
        set.setDimensionRatio(imageView3.id, "1:1")
        set.setDimensionRatio(imageView4.id, "1:1")
        set.setDimensionRatio(moreTextView.id, "1:1")


        set.applyTo(thisView)

        // Only in the layout editor preview: five placeholders fill all four slots and, being more
        // than four, show the overlay as "+2".
        if (this.isInEditMode) {
            val placeHolder = ContextCompat.getDrawable(context, R.drawable.image_placeholder)
            bindDrawables(listOf(placeHolder, placeHolder, placeHolder, placeHolder, placeHolder))
        }
    }

    /**
     * Fills slots 1 to 4 from the first four list entries, and a missing or null entry sends that
     * slot to invisible(). The overlay count is size minus 3 because the fourth image sits under
     * the overlay: 6 drawables give "+3", covering the fourth through sixth. It counts the list
     * size, so null entries are counted too. Four or fewer entries make the overlay invisible.
     */
    fun bindDrawables(images: List<Drawable?>) {
        val firstImage: Drawable? = images.getOrNull(0)
        val secondImage: Drawable? = images.getOrNull(1)
        val thirdImage: Drawable? = images.getOrNull(2)
        val fourthImage: Drawable? = images.getOrNull(3)
        showOrHide(imageView1, firstImage)
        showOrHide(imageView2, secondImage)
        showOrHide(imageView3, thirdImage)
        showOrHide(imageView4, fourthImage)
        if (images.size > 4) {
            val s = "+" + (images.size-3)
            moreTextView.visible()
            moreTextView.text = s
        } else {
            moreTextView.invisible()
        }
    }

    /**
     * Same slot and overlay rules as bindDrawables, but each string goes to loadCoil; 7 strings
     * show the first four and "+4".
     */
    fun bind(images: List<String>) {
        val firstImage: String? = images.getOrNull(0)
        val secondImage: String? = images.getOrNull(1)
        val thirdImage: String? = images.getOrNull(2)
        val fourthImage: String? = images.getOrNull(3)
        showOrHide(imageView1, firstImage)
        showOrHide(imageView2, secondImage)
        showOrHide(imageView3, thirdImage)
        showOrHide(imageView4, fourthImage)
        if (images.size > 4) {
            val s = "+" + (images.size-3)
            moreTextView.visible()
            moreTextView.text = s
        } else {
            moreTextView.invisible()
        }
    }

    private fun showOrHide(imageView: ShapeableImageView, image: Drawable?) {
        if (image != null) {
            imageView.setImageDrawable(image)
            imageView.visible()
        } else {
            imageView.invisible()
        }
    }

    /**
     * A null or empty string leaves the slot invisible without calling loadCoil; any other string
     * is loaded before the view is made visible.
     */
    private fun showOrHide(imageView: ShapeableImageView, image: String?) {
        if (image.isNullOrEmpty()) {
            imageView.invisible()
        } else {
            imageView.loadCoil(image)
            imageView.visible()
        }
    }

    /**
     * Runs shapeImage on each image after super.onMeasure, so it sees the measured sizes; it
     * repeats on every measure pass, not once.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        imageView1.shapeImage(shape)
        imageView2.shapeImage(shape)
        imageView3.shapeImage(shape)
        imageView4.shapeImage(shape)
    }
}
