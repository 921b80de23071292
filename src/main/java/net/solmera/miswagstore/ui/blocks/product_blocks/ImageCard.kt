/*
 * Displays a single media image that fills the card. The image's height is set from an aspect
 * ratio fixed at construction, and bind loads the picture. Because the ratio comes from the
 * MediaProperties passed to the constructor, each card keeps that ratio for its whole lifetime.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.aghajari.zoomhelper.ZoomHelper
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaContent
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaProperties
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.utilities.heightByRatio
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.toDp

class ImageCard(context: Context, properties: MediaProperties?) : BaseCard(context) {
    private val imageView = AppCompatImageView(context)
    private var ratio = 1.0

    init {

        // Null properties and a null ratio both give 1.0, the same value the field starts with.
        ratio = properties?.ratio?.toDouble() ?: 1.0

        imageView.id = ConstraintLayout.generateViewId()
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        imageView.heightByRatio(ratio)
        addView(imageView)
        // Registers the image with ZoomHelper so the library can zoom it.
        ZoomHelper.addZoomableView(imageView)
        ConstraintSet().apply {
            clone(this@ImageCard)
            // The top and bottom are both tied to the parent with no margin, matching the
            // MATCH_PARENT size set above.
            connect(
                imageView.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                0.toDp(imageView.resources)
            )
            connect(
                imageView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                0.toDp(imageView.resources)
            )
            applyTo(this@ImageCard)
        }
    }

    override fun bind(
        content: BaseContent,
        position: Int,
        action: (Action) -> Unit
    ) {
        // Only MediaContent is loaded; any other content leaves the current image unchanged.
        if (content is MediaContent) {
            imageView.loadCoil(content)
        }
    }
}
