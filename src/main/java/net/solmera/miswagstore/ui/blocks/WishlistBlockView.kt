/*
 * Lays out a product row with an image on the start side and a text column beside it: brand,
 * title, price and a struck-through original price. The init block sizes and styles each child,
 * adds all five views and then applies one constraint set that chains the text column from the
 * image's top edge downward. The row's height comes from the image's vertical margins and the
 * stacked text, whichever is taller. In the layout editor, sample text and a placeholder image
 * fill the views so the design can be previewed.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.toDp

/**
 * The (Context, AttributeSet) constructor is the one the layout inflater calls, so this block can
 * be declared in XML.
 */
class WishlistBlockView(context: Context, attrs: AttributeSet) :
    BaseBlock(context, attrs) {

    private val imageView: AppCompatImageView = AppCompatImageView(context)
    private val brandTextView: TextView = TextView(context)
    private val titleTextView: TextView = TextView(context)
    private val priceTextView: AppCompatTextView = AppCompatTextView(context)
    private val orgPriceTextView: AppCompatTextView = AppCompatTextView(context)

    init {
        // The image box is 80 by 100 dp. With 16dp margins above and below, the row is at least
        // 132dp tall whenever the text column is shorter.
        val sizeImageWidth = 80.toDp(resources)
        val sizeImageHeight = 100.toDp(resources)
        // getDimension returns pixels, which is why the setTextSize calls below pass
        // COMPLEX_UNIT_PX. Passing SP would scale the size a second time.
        val smallText = resources.getDimension(R.dimen.text_size_12)
        val bigText = resources.getDimension(R.dimen.text_size_14)
        // Despite its name, this is white and serves only as the row background.
        val grayBoldTextColor = ContextCompat.getColor(context, R.color.white)
        val grayLightTextColor = ContextCompat.getColor(context, R.color.profile_gray)
        val grayTextColor = ContextCompat.getColor(context, R.color.favourite_gray)
        setBackgroundColor(grayBoldTextColor)
        // Full width with wrapped height, so the row grows to fit its constrained children.
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        imageView.id = ConstraintLayout.generateViewId()
        imageView.layoutParams = LayoutParams(sizeImageWidth, sizeImageHeight)
        // CENTER_INSIDE keeps the aspect ratio and only shrinks images larger than the box, never
        // enlarging smaller ones.
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        brandTextView.id = ConstraintLayout.generateViewId()
        // A width of 0 means match constraints. The width comes from the start and end anchors: in
        // a 360dp parent it is 360 - 16 - 80 - 8 - 16 = 240dp.
        brandTextView.layoutParams = LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT
        )
        brandTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        brandTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigText)
        brandTextView.setTypeface(brandTextView.typeface, Typeface.BOLD)
        brandTextView.setTextColor(grayLightTextColor)
        // setLines(1) fixes the height at exactly one line, so longer brand names do not add rows.
        brandTextView.setLines(1)
        FontResourcesHolder.fontBold(brandTextView)

        titleTextView.id = ConstraintLayout.generateViewId()
        // The title also uses a 0 width, so it spans from the brand's start to 16dp before the
        // parent's end.
        titleTextView.layoutParams =
            LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallText)
        titleTextView.setTextColor(grayLightTextColor)
        titleTextView.setLines(1)
        FontResourcesHolder.fontMedium(titleTextView)

        priceTextView.id = ConstraintLayout.generateViewId()
        priceTextView.layoutParams =
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        // Price wraps its content and has no end constraint, so it sits at the column's start and
        // pushes the original price rightward as it widens.
        priceTextView.setLines(1)
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigText)
        priceTextView.setTypeface(priceTextView.typeface, Typeface.BOLD)
        priceTextView.setTextColor(grayLightTextColor)
        FontResourcesHolder.fontMedium(priceTextView)

        orgPriceTextView.id = ConstraintLayout.generateViewId()
        orgPriceTextView.layoutParams =
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        orgPriceTextView.setLines(1)
        orgPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallText)
        orgPriceTextView.setTextColor(grayTextColor)
        // The OR keeps the paint flags already set and adds strike-through on top, so the original
        // price is drawn crossed out.
        orgPriceTextView.paintFlags = orgPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        FontResourcesHolder.fontMedium(orgPriceTextView)

        // All five children must be added before the clone below, because clone copies only the
        // views already in the layout.
        addView(imageView)
        addView(brandTextView)
        addView(priceTextView)
        addView(titleTextView)
        addView(orgPriceTextView)

        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        // The image is anchored to top, start and bottom with 16dp margins. The parent wraps its
        // height, so these margins set the row's minimum height.
        constraintSet.connect(
            imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            16.toDp(imageView.resources)
        )
        constraintSet.connect(
            imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
            16.toDp(imageView.resources)
        )
        constraintSet.connect(
            imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
            16.toDp(imageView.resources)
        )
        // The brand's top is aligned with the image's top, which makes the whole text column hang
        // from that edge.
        constraintSet.connect(
            brandTextView.id, ConstraintSet.TOP, imageView.id, ConstraintSet.TOP,
            0.toDp(brandTextView.resources)
        )
        // An 8dp gap separates the image's end from the start of the text column. The title and
        // price then reuse this start through their own start constraints.
        constraintSet.connect(
            brandTextView.id, ConstraintSet.START, imageView.id, ConstraintSet.END,
            8.toDp(brandTextView.resources)
        )
        constraintSet.connect(
            brandTextView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            16.toDp(brandTextView.resources)
        )
        // Title sits 8dp under the brand, and the price sits 4dp under the title, forming one
        // vertical stack.
        constraintSet.connect(
            titleTextView.id, ConstraintSet.TOP, brandTextView.id, ConstraintSet.BOTTOM,
            8.toDp(titleTextView.resources)
        )
        constraintSet.connect(
            titleTextView.id, ConstraintSet.START, brandTextView.id, ConstraintSet.START,
            0.toDp(titleTextView.resources)
        )
        constraintSet.connect(
            titleTextView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            16.toDp(titleTextView.resources)
        )
        constraintSet.connect(
            priceTextView.id, ConstraintSet.START, brandTextView.id, ConstraintSet.START,
            0.toDp(priceTextView.resources)
        )
        constraintSet.connect(
            priceTextView.id, ConstraintSet.TOP, titleTextView.id, ConstraintSet.BOTTOM,
            4.toDp(priceTextView.resources)
        )
        // Tying both the top and bottom to the price centers the smaller struck-through text
        // vertically on the price's line.
        constraintSet.connect(
            orgPriceTextView.id, ConstraintSet.TOP, priceTextView.id, ConstraintSet.TOP,
            0.toDp(orgPriceTextView.resources)
        )
        constraintSet.connect(
            orgPriceTextView.id, ConstraintSet.START, priceTextView.id, ConstraintSet.END,
            8.toDp(orgPriceTextView.resources)
        )
        constraintSet.connect(
            orgPriceTextView.id,
            ConstraintSet.BOTTOM,
            priceTextView.id,
            ConstraintSet.BOTTOM,
            0.toDp(orgPriceTextView.resources)
        )
        // Applying the set replaces the children's constraints with those built above.
        constraintSet.applyTo(this)

        // isInEditMode is true only inside the layout editor's preview, so this sample data never
        // appears at runtime.
        if (isInEditMode) {
            brandTextView.text = "Apple"
            titleTextView.text = "\u062c\u0647\u0627\u0632 \u0627\u064a\u0641\u0648\u0646 13 iPhone 13 Blue 256GB"
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_placeholder))
            priceTextView.text = "10,000 IQD"
            orgPriceTextView.text = "12,000 IQD"
        }
    }

    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {
        val content = block.content
        val properties = block.properties
    }
}
