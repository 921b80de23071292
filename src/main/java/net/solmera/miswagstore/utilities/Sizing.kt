/*
 * Total product margins, each written as the sum of its two sides.
 */
package net.solmera.miswagstore.utilities

const val PRODUCT_HORIZONTAL_MARGIN = 8+8
const val PRODUCT_VERTICAL_MARGIN = 4+4
