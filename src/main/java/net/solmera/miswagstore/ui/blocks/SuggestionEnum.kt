/*
 * Declares seven plain enum constants with no properties or behavior.
 */
package net.solmera.miswagstore.ui.blocks

enum class SuggestionEnum {
    SUGGESTION,
    SUGGESTION_IN_HISTORY,
    HISTORY,
    CATEGORY,
    BRAND,
    REMOVE,
    PUT_ON_TOP
}
