/*
 * Grid cell that shows an image and, when titles are enabled, a two-line centred title under it.
 * Everything about the layout is fixed once in init from GridProperties: the corner shape, the
 * border, and an image size worked out from the usable screen width, the margins, the spacing and
 * the column count. bind only loads the image and title of a GridContent and sets a click
 * listener. That listener adds the content's details to its action before handing the action to
 * the callback.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.imageview.ShapeableImageView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.grid.GridContent
import net.solmera.miswagstore.model.data_models.responses.blocks.grid.GridProperties
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.borderDrawable
import net.solmera.miswagstore.utilities.heightByRatio
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.shapeImage
import net.solmera.miswagstore.utilities.toDp

internal class GridTitleImageView(
    context: Context,
    tempProperties: GridProperties?
) : BaseCard(context) {

    private val imageView: ShapeableImageView = ShapeableImageView(context)
    private val textView: TextView = TextView(context)
    private val properties: GridProperties = tempProperties ?: GridProperties.defaultGridProperties()
    /**
     * "circle" maps to Int.MAX_VALUE, which the code below treats as the circle case; "rectangle"
     * maps to 0; any other type uses the shape's value, or 10 when there is no shape or value.
     */
    private val corner: Int = when(properties.shape?.type) {
        "circle" -> Int.MAX_VALUE
        "rectangle" -> 0
        else -> properties.shape?.value ?: 10
    }
    private val fullScreenWidth = resources.displayMetrics.widthPixels
    /**
     * Category tabs use only 70% of the screen: a width of 1080 becomes 1080 − 324 = 756.
     */
    private val screenWidth = if (properties.isCategoryTab) fullScreenWidth - (fullScreenWidth * 0.3).toInt() else fullScreenWidth

    init {
        id = ConstraintLayout.generateViewId()
        addView(imageView)
        // A null hasTitles counts as false, so no title view is added and the constraints below
        // end the card at the image.
        if (properties.hasTitles == true) {
            addView(textView)
        }
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The ripple setting gets only whether the corner is non-zero.
        setClickableWithRippleEffect(corner != 0)
        imageView.id = ConstraintLayout.generateViewId()
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        // A shape with no border colour gets a copy with a grey border; a null shape stays null.
        imageView.shapeImage(
            if (properties.shape?.borderColor == null)
                properties.shape?.copy(borderColor = "#BFBFBF")
            else
                properties.shape
        )
        // Only circles get a border drawable as well; the border width defaults to 0 and the
        // colour defaults to the same grey.
        if (corner == Int.MAX_VALUE) {
            imageView.borderDrawable(
                corner,
                properties.shape?.borderWidth ?: 0,
                (properties.shape?.borderColor ?: "#BFBFBF").intColor()
            )
        }
        if (properties.hasShadow == true)
            imageView.elevation = imageView.resources.getDimension(R.dimen.elevation)
        // In the else branch the width is the screen minus both side margins and the gaps between
        // columns, split over the columns. With converted values 1080, 2 columns, 16 margins and 8
        // spacing, that gives (1080 − 32 − 8) / 2 = 520, and the ratio (default 1.5) turns this
        // width into the height.
        if (properties.showThirdOfTheNextItem)
            // The width is sized so that the columns plus a third of the next item fit on screen:
            // (3W − 3·margins − 3·spacing·columns) / (3·columns + 1). With W = 1080, 3 columns and
            // no margins or spacing this gives 3240 / 10 = 324, and 3 × 324 + 108 = 1080.
            imageView.heightByRatio(
                properties.ratio ?: 1.5,
                (screenWidth * 3 - ((properties.getLeftRightMargins() * 3 toDp imageView.resources) + (properties.getInteritemSpacing() toDp imageView.resources) * 3 * properties.getColumns())) / ((properties.getColumns() * 3) + 1)
            )
        else
            imageView.heightByRatio(
                properties.ratio ?: 1.5,
                (screenWidth - (((properties.getLeftRightMargins() * 2) toDp imageView.resources) + (properties.getInteritemSpacing() toDp imageView.resources) * (properties.getColumns() - 1))) / properties.getColumns()
            )
        if (properties.hasTitles == true) {
            textView.id = ConstraintLayout.generateViewId()
            textView.gravity = Gravity.CENTER
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.textAlignment = TEXT_ALIGNMENT_CENTER
            textView.includeFontPadding = false
            // Every title takes exactly two lines, cut with an ellipsis at the end, so short and
            // long titles give cards of equal height.
            textView.setLines(2)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(R.dimen.text_size_14))
            textView.setTextColor(
                ResourcesCompat.getColor(
                    textView.resources,
                    R.color.text_black,
                    null
                )
            )
            FontResourcesHolder.fontMedium(textView)
        }

        // The set is cloned only after the children have been added and given ids, so the
        // connections below can refer to them. The image is fixed to the top and both sides, and
        // the bottom goes to the title when there is one, otherwise to the image.
        val set = ConstraintSet()
        set.clone(this)
        set.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0 toDp imageView.resources)
        set.connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0 toDp imageView.resources)
        set.connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0 toDp imageView.resources)
        if (properties.hasTitles == true) {
            set.connect(textView.id, ConstraintSet.TOP, imageView.id, ConstraintSet.BOTTOM, 0 toDp textView.resources)
            set.connect(textView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0 toDp textView.resources)
            set.connect(textView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0 toDp textView.resources)
            set.connect(textView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0 toDp textView.resources)
        } else {
            set.connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0 toDp imageView.resources)
        }
        set.applyTo(this)
    }

    override fun bind(
        content: BaseContent,
        position: Int,
        action: (action: Action) -> Unit
    ) {
        // Content of any other type is ignored, and the card keeps whatever it showed before.
        if (content !is GridContent)
            return
        imageView.loadCoil(content)
        textView.text = content.title
        // Each click writes the content id, the GRID block type and the image into the content's
        // own action object before invoking the callback; a null action means nothing is called.
        setOnClickListener {
            val contentAction = content.action
            contentAction?.contentId = content.id
            contentAction?.blockType = BlocksEnum.GRID.type
            contentAction?.blockImage = content.image
            contentAction?.let { it1 -> action(it1) }
        }
    }
}
