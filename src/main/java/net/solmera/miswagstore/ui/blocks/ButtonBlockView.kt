/*
 * Shows one full-width button inside a constraint layout and binds it from a block. The
 * constructor adds the button and pins it to the top and both sides. bind styles it from
 * ButtonProperties and then takes its text and click action from the first ButtonContent.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.button.ButtonContent
import net.solmera.miswagstore.model.data_models.responses.blocks.button.ButtonProperties
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.ui.custom_views.ButtonView
import net.solmera.miswagstore.utilities.toDp

class ButtonBlockView(context: Context, attrs: AttributeSet? = null) :
    BaseBlock(context, attrs) {

    private val buttonView  = ButtonView(context)


    init {
        setLayoutParams(ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // ConstraintSet addresses views by id, so the button needs a generated id before connect
        // is called.
        buttonView.id = ConstraintLayout.generateViewId()

        buttonView.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(buttonView)
        val constraintSet = ConstraintSet();
        // Cloning copies the current constraints of the child just added, so connect only adds to
        // them.
        constraintSet.clone(this)
        // The margins are 8 at the top and 16 on each side, each passed through toDp. The button
        // has no bottom constraint.
        constraintSet.connect(buttonView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            8.toDp(buttonView.resources)
        )
        constraintSet.connect(buttonView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END,
            16.toDp(buttonView.resources)
        )
        constraintSet.connect(buttonView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
            16.toDp(buttonView.resources)
        )
        constraintSet.applyTo(this)
    }

    override fun bind(block: Block, position: Int ,actionClickListener: (Action) -> Unit) {
        val blockContent = block.content
        val properties = block.properties

        // Style "filled", in any case (for example "FILLED"), gives the blue background; any other
        // style gives white. If properties is not a ButtonProperties, the background is left
        // unchanged.
        if (properties is ButtonProperties) {
            if (properties.style.equals("filled", ignoreCase = true)) {
                buttonView.setBlueBackground();
            } else
                buttonView.setWhiteBackground();
        }
        // The style has already been applied at this point, so a block with null content still
        // gets its background set.
        if(blockContent==null) return
        // Only the first content item is used. If it is not a ButtonContent, the text and click
        // listener from an earlier bind stay in place.
        blockContent.firstOrNull()?.let { content->
            if(content is ButtonContent){
                buttonView.text = content.title?:""
                buttonView.setOnClickListener {
                    Log.d("qwerty", "observe: ${content.action}")
                    // If action is null, a click does nothing. Otherwise the action is stamped
                    // with this block's id and the BUTTON type string "button" before it is passed
                    // to the listener.
                    content.action?.apply {
                        this.blockId = block.id
                        this.blockType = BlocksEnum.BUTTON.type
                        actionClickListener(this)
                    }
                }
            }

        }

    }
}
