// Stand-in for FrescoImageViewer: a full-screen dialog showing the images (URLs given by the
// formatter) one at a time from the start position; a tap shows the next one.
package com.stfalcon.frescoimageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.WindowManager
import android.widget.ImageView
import coil.load

class ImageViewer<T> private constructor(private val builder: Builder<T>) {
    fun interface Formatter<T> {
        fun format(t: T): String
    }

    class Builder<T>(internal val context: Context, internal val images: List<T>) {
        internal var formatter: Formatter<T> = Formatter { it.toString() }
        internal var startPosition = 0
        internal var hideStatusBar = true

        fun setFormatter(formatter: Formatter<T>) = apply { this.formatter = formatter }
        fun setStartPosition(position: Int) = apply { startPosition = position }
        fun hideStatusBar(hide: Boolean) = apply { hideStatusBar = hide }
        fun show() = ImageViewer(this).also { it.show() }
    }

    var position = builder.startPosition
        private set

    private fun show() {
        val dialog = Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar)
        val image = ImageView(builder.context).apply { setBackgroundColor(Color.BLACK) }
        fun showCurrent() = builder.images.getOrNull(position)?.let { image.load(builder.formatter.format(it)) }
        // A tap moves to the next image and wraps from the last back to the first, while
        // FrescoImageViewer pages by swiping and zooms by pinching.
        image.setOnClickListener {
            if (builder.images.isNotEmpty()) position = (position + 1) % builder.images.size
            showCurrent()
        }
        showCurrent()
        dialog.setContentView(image)
        if (builder.hideStatusBar) dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.show()
    }
}
