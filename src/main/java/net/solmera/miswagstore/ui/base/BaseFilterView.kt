/*
 * Abstract ConstraintLayout base for a single filter row that is bound to an Algolia facet, its
 * selected state and a click listener.
 */
package net.solmera.miswagstore.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.algolia.search.model.search.Facet

abstract class BaseFilterView(context: Context, attributeSet: AttributeSet? = null) :
        ConstraintLayout(context, attributeSet) {
    abstract fun bind(facet: Facet, selected: Boolean, onClickListener: View.OnClickListener)
}
