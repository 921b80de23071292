/*
 * Abstract ConstraintLayout for a card that shows one BaseContent; GalleryAdapter obtains cards
 * from ViewParser and calls bind with a lambda that forwards each reported Action.
 */
package net.solmera.miswagstore.ui.base

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

abstract class BaseCard
@JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ConstraintLayout(context, attributeSet) {

    abstract fun bind(
        content: BaseContent,
        position: Int,
        action: (Action) -> Unit
    )

}
