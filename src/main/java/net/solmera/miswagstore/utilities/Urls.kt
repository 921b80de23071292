/*
 * Holds relative endpoint paths as compile-time constants, grouped loosely by feature; most carry
 * a v1/ or v2/ version prefix, while a few are bare segments. Nothing here joins a path to a host,
 * so the base address must come from whatever request code uses these values.
 */
package net.solmera.miswagstore.utilities

object Urls {

    /**
     * Bare version prefixes ending in a slash, suited to prepending to a segment: V2 + "items"
     * gives "v2/items".
     */
    const val V2 = "v2/"
    const val V1 = "v1/"

    const val EVENT_RESOLVE = "v1/event/resolve"
    const val CHANGE_PHONE = "v1/phone/change"
    const val CITIES = "v1/location/cities"
    const val STATIC = "v1/static"

    /**
     * The single merchant and brand paths use v2, while the list paths MERCHANTS and BRANDS
     * further down use v1.
     */
    const val SINGLE_MERCHANT = "v2/merchants"
    const val SINGLE_BRAND = "v2/brands"
    const val SEARCH_SUGGESTION = "v1/search-suggestion"
    const val WISHLIST_ITEMS = "v1/wishlist/items"
    const val CONFIGURATION_V2 = "v2/configuration"
    const val ANONYMOUS = "v1/public/anonymous"
    const val LOGOUT = "v1/logout"
    const val EXCHANGE = "v1/public/exchange"
    /**
     * Like DYNAMIC below, this has no version prefix or slash, so on its own it is not a complete
     * path.
     */
    const val VARIATIONS = "variations"
    const val DELETE_USER = "v1/user/delete"
    const val RESET_PASSWORD = "v1/forget/change"
    const val VERIFY_OTP_FORGET = "v1/forget/pin"
    const val USER = "v1/user"
    const val DYNAMIC = "dynamic"
    const val FORGET_PASSWORD = "v1/forget"
    const val OTP_CHANNELS = "v1/otp/channels"
    const val OTP_CHECK = "v1/public/check"
    const val DEEPLINK_RESOLVER = "v1/url/resolve"

    const val REGISTER = "v1/register"
    const val UPDATE_PROFILE = "v1/update_profile"
    const val VERIFY_OTP = "v1/register/otp"
    const val CHECK_PHONE = "v1/login/verify_user"
    const val LOGIN = "v1/login"
    const val VERIFY_PHONE = "v1/phone/verify"
    const val COUPON = "v1/coupon"


    const val CHECKOUT_INFO = "v1/checkout/info"
    const val CHECKOUT_START = "v1/checkout/start"
    const val CHECKOUT_FINISH = "v1/checkout/finish"

    const val WISHLIST = "v1/wishlist"
    const val CART = "v1/cart"
    const val ORDERS = "v1/orders"
    const val HOME = "v1/home"
    const val MORE_V2 = "v2/more"
    /**
     * Sits beside ORDERS, so both v1 and v2 orders paths exist.
     */
    const val ORDERS_V2 = "v2/orders"
    const val PRODUCT_V2 = "v2/items"

    const val NOTIFICATIONS = "v1/notifications"
    const val CATEGORIES_L1 = "v1/l1_categories"
    const val CATEGORIES_L2 = "v1/l2_categories"
    const val CATEGORIES_L3 = "v1/l3_categories"
    const val CATEGORIES_L4 = "v1/l4_categories"
    const val FACETS = "v1/facets"
    const val BRANDS = "v1/brands"
    const val MERCHANTS = "v1/merchants"

    const val COLLECTIONS = "v1/collections"
    const val SETTING = "v1/setting"
    const val PRESETS = "v1/presets"
    const val EXPLORE = "v1/explore"
    const val ITEM_BROWSE = "v1/static/item-browse"
}
