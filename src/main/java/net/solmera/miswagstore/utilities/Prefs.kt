/*
 * String constants shared across the app: keys named for stored settings, plus three language
 * codes and their display names.
 */
package net.solmera.miswagstore.utilities

object Prefs {

    /**
     * Each key's value is the same text as its constant name. Code should refer to the constant,
     * so a changed value stays consistent everywhere it is read or written.
     */
    const val USER_SETTING = "USER_SETTING"

    const val WISHLIST_POOL = "WISHLIST_POOL"

    const val DEVICE_ID = "DEVICE_ID"

    const val TOKEN = "TOKEN"

    const val PHONE = "PHONE"

    const val IS_ANONYMOUS = "IS_ANONYMOUS"

    const val GROWTH_MAP = "GROWTH_MAP"

    const val NOTIFICATION_GRANTED = "NOTIFICATION_GRANTED"

    const val USER_INFO = "USER_INFO"

    const val SELECTED_LANGUAGE = "SELECTED_LANGUAGE"

    /**
     * The codes pair with the display names below by language: ar with ARABIC_LANGUAGE, en with
     * ENGLISH_LANGUAGE, ku with KURDISH_LANGUAGE.
     */
    const val SELECT_ARABIC = "ar"

    const val SELECT_ENGLISH = "en"

    const val SELECT_KURDISH = "ku"

    const val ARABIC_LANGUAGE = "العربية"

    const val ENGLISH_LANGUAGE = "English"

    const val KURDISH_LANGUAGE = "كوردي"

    const val MORE_INFO = "MORE_INFO"

    const val EXTRA_TABS = "EXTRA_TABS"

    const val SEARCH_SELECTED_VIEW_TYPE = "SEARCH_SELECTED_VIEW_TYPE"

    const val IS_FIRST_ADD_TO_WISHLIST = "IS_FIRST_ADD_TO_WISHLIST"

    const val IS_FIRST_ADD_TO_CART = "IS_FIRST_ADD_TO_CART"

    const val IS_FIRST_CHECKOUT = "IS_FIRST_CHECKOUT"

    const val IS_FIRST_SEARCH = "IS_FIRST_SEARCH"

    const val TRACK_IMAGES_LOADING_TIMES = "TRACK_IMAGES_LOADING_TIMES"

    const val ALGOLIA_KEYS = "ALGOLIA_KEYS"

    const val AUTH_IMAGES = "AUTH_IMAGES"

    const val AB_EXPERIMENT = "AB_EXPERIMENT"

    const val TOKEN_EXCHANGED = "TOKEN_EXCHANGED"

    const val SESSION_COUNT = "SESSION_COUNT"

    const val SEARCH_HISTORY_QUERIES = "SEARCH_HISTORY_QUERIES"
}
