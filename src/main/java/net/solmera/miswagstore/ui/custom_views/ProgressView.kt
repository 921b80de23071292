/*
 * Provides a loading overlay: a centred ProgressBar on a background colour, hidden until
 * inProgress is set to true. The inProgress getter reads the current visibility rather than the
 * field.
 */
package net.solmera.miswagstore.ui.custom_views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ProgressBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.utilities.gone

@SuppressLint("ViewConstructor", "Recycle")
class ProgressView(context: Context, attrs: AttributeSet) : LinearLayoutCompat(context, attrs) {
    private val progressBar = ProgressBar(context)
    private val defaultBackColor = ContextCompat.getColor(context, R.color.background)

    var inProgress: Boolean = false
        get() { return visibility == VISIBLE }
        set(value) {
            visibility = if (value) VISIBLE else GONE
            field = value
        }

    init {
        val styleableArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressView)
        // Index 0 of R.styleable.ProgressView gives the background, defaulting to
        // R.color.background. The constructor requires a non-null attrs, so the view expects an
        // attribute set, as during XML inflation.
        val backColor = styleableArray.getColor(0, defaultBackColor)

        this.gone()
        this.gravity = Gravity.CENTER
        this.setBackgroundColor(backColor)
        // Consumes clicks so they don't reach the views underneath
        this.setOnClickListener { }

        progressBar.id = generateViewId()
        progressBar.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(progressBar)

        styleableArray.recycle()
        // The earlier gone() call makes this false at the end of init. The assignment only brings
        // the backing field in line with the visibility.
        inProgress = this.visibility == VISIBLE
    }
}
