/*
 * Applies one of nine weights of a single font family to a TextView and caches each loaded
 * Typeface in its own field of this singleton. Each extension function checks its own field, loads
 * the font on first use, and then assigns it to the view. The plain functions at the end forward
 * to those extensions for callers that can't use extension syntax. The fields are plain vars with
 * no locking, shared by every caller in the process.
 */
package net.solmera.miswagstore.utilities

import android.graphics.Typeface
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import net.solmera.miswagstore.R

/**
 * Caches the font typefaces so each one is loaded only once.
 */
object FontResourcesHolder {

    /**
     * Null until the first fontThin call. After that, the typeface loaded through the first
     * caller's context is reused for every later view.
     */
    private var fontThin: Typeface? = null

    private var fontExtraLight: Typeface? = null

    private var fontLight: Typeface? = null

    private var fontRegular: Typeface? = null

    private var fontMedium: Typeface? = null

    private var fontSemiBold: Typeface? = null

    private var fontBold: Typeface? = null

    private var fontExtraBold: Typeface? = null

    private var fontBlack: Typeface? = null

    fun TextView.fontThin() {
        // In a layout preview nothing is loaded, and the view keeps its default typeface.
        if (isInEditMode) return
        // Loading happens only while the field is null, so later calls skip ResourcesCompat and
        // reuse the cached object whatever their context.
        if (fontThin == null) fontThin = ResourcesCompat.getFont(context, R.font.vazirmatn_thin)

        this.typeface = fontThin
    }

    fun TextView.fontExtraLight() {
        if (isInEditMode) return
        if (fontExtraLight == null) fontExtraLight =
            ResourcesCompat.getFont(context, R.font.vazirmatn_extra_light)
        this.typeface = fontExtraLight
    }

    fun TextView.fontLight() {
        if (isInEditMode) return
        if (fontLight == null) fontLight = ResourcesCompat.getFont(context, R.font.vazirmatn_light)
        this.typeface = fontLight
    }

    fun TextView.fontRegular() {
        if (isInEditMode) return
        if (fontRegular == null) fontRegular =
            ResourcesCompat.getFont(context, R.font.vazirmatn_regular)
        this.typeface = fontRegular
    }

    fun TextView.fontMedium() {
        if (isInEditMode) return
        if (fontMedium == null) fontMedium =
            ResourcesCompat.getFont(context, R.font.vazirmatn_medium)
        this.typeface = fontMedium
    }

    fun TextView.fontSemiBold() {
        if (isInEditMode) return
        if (fontSemiBold == null) fontSemiBold =
            ResourcesCompat.getFont(context, R.font.vazirmatn_semi_bold)
        this.typeface = fontSemiBold
    }

    fun TextView.fontBold() {
        if (isInEditMode) return
        if (fontBold == null) fontBold = ResourcesCompat.getFont(context, R.font.vazirmatn_bold)
        this.typeface = fontBold
    }

    fun TextView.fontExtraBold() {
        if (isInEditMode) return
        if (fontExtraBold == null) fontExtraBold =
            ResourcesCompat.getFont(context, R.font.vazirmatn_extra_bold)
        this.typeface = fontExtraBold
    }

    fun TextView.fontBlack() {
        if (isInEditMode) return
        if (fontBlack == null) fontBlack = ResourcesCompat.getFont(context, R.font.vazirmatn_black)
        this.typeface = fontBlack
    }

    // Static-form calls, FontResourcesHolder.fontBold(textView).
    @JvmName("fontThinOf")
    fun fontThin(v: TextView) = v.fontThin()

    /**
     * JvmName gives each wrapper its own JVM name, because fontExtraLight(v: TextView) would
     * otherwise compile to the same signature as the TextView.fontExtraLight() extension.
     */
    @JvmName("fontExtraLightOf")
    fun fontExtraLight(v: TextView) = v.fontExtraLight()

    @JvmName("fontLightOf")
    fun fontLight(v: TextView) = v.fontLight()

    @JvmName("fontRegularOf")
    fun fontRegular(v: TextView) = v.fontRegular()

    @JvmName("fontMediumOf")
    fun fontMedium(v: TextView) = v.fontMedium()

    @JvmName("fontSemiBoldOf")
    fun fontSemiBold(v: TextView) = v.fontSemiBold()

    @JvmName("fontBoldOf")
    fun fontBold(v: TextView) = v.fontBold()

    @JvmName("fontExtraBoldOf")
    fun fontExtraBold(v: TextView) = v.fontExtraBold()

    @JvmName("fontBlackOf")
    fun fontBlack(v: TextView) = v.fontBlack()
}
