/*
 * Builds a search-bar look entirely in code. The init block styles the container, creates an icon
 * and a hint, adds both as children and then positions them with a ConstraintSet. bind ignores the
 * block and the position and only installs a click listener that reports one fixed action, so
 * every instance behaves the same whatever it is bound to.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toDp

/**
 * A fake search bar: a search icon and the search hint on a rounded background. It takes no
 * input; a tap sends LOCAL_SEARCH_BAR, which opens the search screen. Also inflated from XML.
 */
class SearchBlockView(context: Context, attributeSet: AttributeSet? = null) :
    BaseBlock(context, attributeSet) {

    /**
     * Created with the view so init can style them; each gets a generated id because ConstraintSet
     * connects views by id.
     */
    private val iconImageView = AppCompatImageView(context)
    private val hintTextView = AppCompatTextView(context)

    init {
        val textGray = ContextCompat.getColor(context, R.color.text_gray)
        val padding = 12.toDp(resources)

        // The drawable gives the shape, and the tint list on the next line recolours it.
        background = ContextCompat.getDrawable(context, R.drawable.corner_10dp)
        backgroundTintList = ContextCompat.getColorStateList(context, R.color.search_block_view_background)
        setPadding(padding, padding, padding, padding)
        // With no cornerRadius given, true makes setClickableWithRippleEffect round the ripple by
        // 10dp; the ripple is drawn as a foreground over the children.
        setClickableWithRippleEffect(true)

        iconImageView.apply {
            id = View.generateViewId()
            // A fixed 20dp square: at density 3.0, 20.toDp gives 60 px.
            layoutParams = LayoutParams(20.toDp(resources), 20.toDp(resources))
            setImageResource(android.R.drawable.ic_menu_search)
            setColorFilter(textGray)
        }
        hintTextView.apply {
            id = View.generateViewId()
            // Zero width stretches the hint from the icon to the end.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            text = context.getString(R.string.search_hint)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            setTextColor(textGray)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_14))
            setLines(1)
        }

        addView(iconImageView)
        addView(hintTextView)

        // clone reads the children and their ids from this layout, so it must come after both
        // addView calls and the generated ids.
        ConstraintSet().apply {
            clone(this@SearchBlockView)
            connect(iconImageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            // Tying both top and bottom to the parent centres the icon vertically inside the
            // padding.
            connect(iconImageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            connect(iconImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            // An 8dp gap after the icon; with the zero width, the hint spans from here to the
            // parent end.
            connect(hintTextView.id, ConstraintSet.START, iconImageView.id, ConstraintSet.END, 8.toDp(resources))
            connect(hintTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
            connect(hintTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            connect(hintTextView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            applyTo(this@SearchBlockView)
        }
    }

    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {
        // The listener is replaced on each bind, so a recycled view reports to the latest
        // actionClickListener.
        setOnClickListener {
            // The target comes from ActionType, so it matches the LOCAL_SEARCH_BAR case that
            // action() routes to the search screen.
            actionClickListener(Action(ActionType.LOCAL_SEARCH_BAR.target, localType = "LOCAL_ACTION"))
        }
    }
}
