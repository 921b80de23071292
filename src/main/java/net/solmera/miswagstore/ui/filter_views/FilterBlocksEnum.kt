package net.solmera.miswagstore.ui.filter_views

/**
 * Enum used to define the different Filter types
 */
enum class FilterBlocksEnum(val type: String) {
    /**
     * Both when expressions in FilterViewParser are exhaustive, so each new constant needs a
     * branch there.
     */
    DEFAULT("default"),
    COLOR("color"),
    FLEX("flex"),
    BRAND("brand"),
    RANGE("range"), //To represent Binding Min and Max values
    CHECK_BOX("CHECK_BOX"),
    SHOW_ALL("SHOW_ALL"), //To represent the Show All button
    EMPTY("EMPTY"), //To represent an empty filter block
}
