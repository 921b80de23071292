package net.solmera.miswagstore.ui.filter_views

/**
 * Data Class to Hold each Filter Information which is used to display the corresponding Filter Block
 */
data class FilterInfo(
    val attributeName: String,
    var name: String,
    val type: FilterBlocksEnum,
    val facetsLimit: Int,
    val columns: Int
)
