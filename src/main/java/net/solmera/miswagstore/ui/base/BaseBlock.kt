/*
 * Abstract ConstraintLayout for a view that renders a whole Block; @JvmOverloads supplies the one-
 * and two-argument constructors, and subclasses implement bind to fill the view and report
 * actions.
 */
package net.solmera.miswagstore.ui.base

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block

abstract class BaseBlock
@JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ConstraintLayout(context, attributeSet) {

    abstract fun bind(
        block: Block,
        position: Int,
        actionClickListener: (Action) -> Unit
    )

}
