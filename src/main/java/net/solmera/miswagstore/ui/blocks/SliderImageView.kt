/*
 * Builds a card that shows one slider image, optionally outlined by a border view laid exactly
 * over it, and passes taps on as an Action. The constructor turns SliderProperties into a corner
 * radius, a usable width and a border flag. It then adds and styles the child views, and clones,
 * edits and applies a single ConstraintSet. bind loads the image and sets the click listener for
 * each new content.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.slider.SliderContent
import net.solmera.miswagstore.model.data_models.responses.blocks.slider.SliderProperties
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.utilities.borderDrawable
import net.solmera.miswagstore.utilities.heightByRatio
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.setCorner
import net.solmera.miswagstore.utilities.toDp

class SliderImageView : BaseCard {

    private val imageView = ImageView(context)
    internal val properties: SliderProperties
    internal val corner: Int
    private val screenWidth: Int
    private val hasBorder: Boolean
    /**
     * Only initialized when hasBorder is true; every use below is behind the same check, because
     * reading it otherwise would throw.
     */
    private lateinit var borderView: View

    constructor(context: Context, tempProperties: SliderProperties?) : super(context) {
        properties = tempProperties ?: SliderProperties.defaultSliderProperties()
        // Example: type "circle" gives Int.MAX_VALUE for a fully rounded shape and "rectangle"
        // gives 0. Any other type, or a null shape, uses shape.value, falling back to 10.
        corner = when (properties.shape?.type) {
            "circle" -> Int.MAX_VALUE
            "rectangle" -> 0
            else -> properties.shape?.value ?: 10
        }

        // Category tabs leave 30% of the display width unused: on a 1080 px screen, 1080 - 324 =
        // 756 px is the width the image is sized from.
        screenWidth = if (properties.isCategoryTab) {
            context.resources.displayMetrics.widthPixels - (context.resources.displayMetrics.widthPixels * 0.3).toInt()
        } else {
            context.resources.displayMetrics.widthPixels
        }
        // A null or 0 border width both mean no border view is created.
        hasBorder = properties.shape?.borderWidth != null && properties.shape?.borderWidth != 0

        id = ConstraintLayout.generateViewId()

        // Children draw in the order they are added, so the border view added next draws over the
        // image.
        this.addView(imageView)
        if (hasBorder) {
            borderView = View(context)
            this.addView(borderView)
        }

        layoutParams = ConstraintLayout.LayoutParams(-1, -2)

        // A rectangle (corner 0) passes hasCorner false; otherwise the ripple uses the same corner
        // as the image.
        setClickableWithRippleEffect(hasCorner = corner != 0, cornerRadius = corner.toDp(resources))

        setPadding(
            properties.getLeftRightMargins().toDp(resources),
            0,
            properties.getLeftRightMargins().toDp(resources),
            0
        )


        imageView.id = ConstraintLayout.generateViewId()
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // heightByRatio sizes it to the screen width less both side margins. A null ratio uses
        // 1.5.
        imageView.layoutParams = ConstraintLayout.LayoutParams(0, 0)
        imageView.heightByRatio(ratio = properties.ratio ?: 1.5, screenWidth - (properties.getLeftRightMargins() * 2).toDp(imageView.resources))
        imageView.setCorner(corner)

        if (hasBorder) {
            borderView.id = ConstraintLayout.generateViewId()
            borderView.layoutParams = ConstraintLayout.LayoutParams(0, 0)
            properties.shape?.borderWidth?.let {
                // Both intColor callbacks draw the same border from the resolved color, the corner
                // and the width, with "#BFBFBF" given as the default.
                properties.shape?.borderColor.intColor("#BFBFBF", { color ->
                    borderView.borderDrawable(
                        corner,
                        properties.shape?.borderWidth,
                        color
                    )
                }, { color ->
                    borderView.borderDrawable(corner, properties.shape?.borderWidth, color)
                })
            }
        }

        val constraint = ConstraintSet()
        // clone reads the current children, so it has to follow the addView calls and id
        // assignments above.
        constraint.clone(this)

        // Parent id 0 is ConstraintSet.PARENT_ID; the image is pinned to all four parent edges and
        // inset horizontally by the side margins.
        constraint.connect(imageView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0.toDp(imageView.resources))
        constraint.connect(
            imageView.id,
            ConstraintSet.START,
            0,
            ConstraintSet.START,
            properties.getLeftRightMargins().toDp(imageView.resources)
        )
        constraint.connect(
            imageView.id,
            ConstraintSet.END,
            0,
            ConstraintSet.END,
            properties.getLeftRightMargins().toDp(imageView.resources)
        )
        constraint.connect(imageView.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0.toDp(imageView.resources))

        if (hasBorder) {
            // Tying each border edge to the matching image edge makes the border cover exactly the
            // image bounds.
            constraint.connect(
                borderView.id,
                ConstraintSet.TOP,
                imageView.id,
                ConstraintSet.TOP,
                0.toDp(borderView.resources)
            )
            constraint.connect(
                borderView.id,
                ConstraintSet.BOTTOM,
                imageView.id,
                ConstraintSet.BOTTOM,
                0.toDp(borderView.resources)
            )
            constraint.connect(
                borderView.id,
                ConstraintSet.END,
                imageView.id,
                ConstraintSet.END,
                0.toDp(borderView.resources)
            )
            constraint.connect(
                borderView.id,
                ConstraintSet.START,
                imageView.id,
                ConstraintSet.START,
                0.toDp(borderView.resources)
            )
        }

        constraint.applyTo(this)
    }


    override fun bind(content: BaseContent, position: Int, action: (Action) -> Unit) {
        if (content !is SliderContent) return
        imageView.loadCoil(content)

        // Each bind replaces the previous listener. A null action makes taps do nothing. Otherwise
        // the content's own Action is stamped with the id, the SLIDER type and the image before
        // the callback receives it.
        setOnClickListener {
            content.action?.apply {
                contentId = content.id
                blockType = BlocksEnum.SLIDER.type
                blockImage = content.image
                action.invoke(this)
            }
        }
    }
}
