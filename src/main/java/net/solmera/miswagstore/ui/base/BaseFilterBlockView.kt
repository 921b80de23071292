/*
 * Abstract ConstraintLayout base for filter block views, with no members of its own.
 */
package net.solmera.miswagstore.ui.base

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

abstract class BaseFilterBlockView(context: Context, attributeSet: AttributeSet? = null) :
        ConstraintLayout(context, attributeSet)
