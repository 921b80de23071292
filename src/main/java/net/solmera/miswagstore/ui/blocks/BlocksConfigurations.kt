/*
 * Holds the string values for block configuration: normal or expandable, vertical or horizontal,
 * three shapes, and color or image.
 */
package net.solmera.miswagstore.ui.blocks

object BlocksConfigurations {

    const val NORMAL = "normal"
    const val EXPANDABLE = "expandable"

    const val VERTICAL = "vertical"
    const val HORIZONTAL = "horizontal"

    const val ROUNDED = "rounded"
    const val RECTANGLE = "rectangle"
    const val CIRCLE = "circle"

    const val COLOR = "color"
    const val IMAGE = "image"
}
