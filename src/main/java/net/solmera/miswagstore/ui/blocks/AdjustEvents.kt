/*
 * Pairs each tracked app event with its own fixed token string, read through event; the UNIQUE_
 * entries are separate constants with separate tokens.
 */
package net.solmera.miswagstore.ui.blocks

enum class AdjustEvents(val event: String) {
    ADD_TO_CART("pof6e8"),
    ADD_TO_WISHLIST("4067aw"),
    BEGIN_CHECKOUT("3pw2iz"),
    FIRST_PURCHASE("qn9i5x"),
    PURCHASE("myf16c"),
    SEARCH_PRODUCT("aui3vi"),

    SIGNUP("lnck2m"),
    LOGIN("o7p0ql"),
    ACTIVATE_ACCOUNT("rang4w"),
    VIEW_CONTENT("zfkns4"),

    //UNIQUE EVENTS
    UNIQUE_ADD_TO_CART("yrdwe2"),
    UNIQUE_ADD_TO_WISHLIST("mrossh"),
    UNIQUE_BEGIN_CHECKOUT("xg6puj"),
    UNIQUE_SEARCH_PRODUCT("fl57jb")

}
