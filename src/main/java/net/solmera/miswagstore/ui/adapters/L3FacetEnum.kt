/*
 * Pairs each facet constant with the raw type string it stands for.
 */
package net.solmera.miswagstore.ui.adapters

enum class L3FacetEnum(val type : String) {
    FACET_CATEGORY_L1("l1_division"),
    FACET_CATEGORY_L4("l4_division"),
    FACET_COLOR("hex_color"),
    FACET_BRAND("brand"),
    FACET_PRICE("price"),
    FACET_SIZE("size")
}
