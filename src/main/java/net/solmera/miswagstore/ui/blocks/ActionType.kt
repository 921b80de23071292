/*
 * Enumerates action kinds, each paired with a string in target, and makes them Parcelable. Writing
 * stores only the constant's name. The nested Creator turns that name back into the constant with
 * valueOf, and the companion exposes it as the static CREATOR field that Android's parceling looks
 * for.
 */
package net.solmera.miswagstore.ui.blocks

import android.os.Parcel
import android.os.Parcelable

/**
 * target can differ from the constant name in spelling and case, as with ITEM and its target
 * "items"; parceling uses only the name.
 */
enum class ActionType(val target: String) : Parcelable {
    PRODUCT("product"),
    PRODUCTS("products"),
    PRESET("preset"),
    DEPARTMENTS("departments"),
    DYNAMIC_PRESET("dynamic-preset"),
    L1("l1"),
    L2("l2"),
    L3("l3"),
    L4("l4"),
    STATIC("static"),
    EXPLORE("explore"),
    L1_ITEMS("l1-items"),
    L2_ITEMS("l2-items"),
    L3_ITEMS("l3-items"),
    L4_ITEMS("l4-items"),
    SUBDIVISION("subdivision"),
    LEGO("lego"),
    VIEW("view"),
    MERCHANTS("merchants"),
    MERCHANT("merchant"),
    BRANDS("brands"),
    BRAND("brand"),
    ITEM("items"),
    I("i"),
    ITEM_BROWSE("item-browse"),
    SHOW_SURVEY("show-survey"),
    OPEN_CONVERSATION("open-conversations"),
    FEEDBACK_FLOW("feedback-flow"),
    MY_POINTS("my-points"),
    POINTS_LOG("points-log"),
    MY_COUPONS("my-coupons"),
    POINTS_ITEM("points-item"),
    REDEEMABLE("redeemable"),
    SHARED_LIST("shared-list"),
    COLLECTION("collection"),
    WRAPPER("wrapper"),
    NEW_MERCHANT("new-merchant"),
    ORDERS("orders"),
    ORDER("order"),
    APPSTORE("appstore"),
    NEW_ARRIVALS("new-arrivals"),
    SALE("sale"),
    CART("cart"),
    INCREASE_CART_COUNT("increase-cart-count"),
    LOGIN("login"),
    PROFILE("profile"),
    HOME("home"),
    WEBPAGE("webpage"),
    WEBPAGE_BOTTOM_SHEET("webpage-bottom-sheet"),
    COPY("copy"),
    MY_WISHLIST("my-wishlist"),
    URL("url"),
    HELP("help"),
    POST_REQUEST("post-request"),
    ADD_TO_CART("add-to-cart"),
    TOAST("toast"),
    ADD_TO_WISHLIST("add-to-wishlist"),
    NOTIFICATIONS("notifications"),
    NOTIFICATION_PERMISSION("notification-permission"),
    PRODUCT_BOTTOM_SHEET("open-product-bottom-sheet"),
    FORWARD("forward"),
    CHECKOUT("checkout"),
    /**
     * From here on, each target string is upper case and equal to its constant's name.
     */
    LOCAL_WISHLIST("LOCAL_WISHLIST"),
    LOCAL_NAVIGATION("LOCAL_NAVIGATION"),
    LOCAL_SEARCH_BAR("LOCAL_SEARCH_BAR"),
    LOCAL_IMAGE_FULL("LOCAL_IMAGE_FULL"),
    LOCAL_APPLY_COUPON("LOCAL_APPLY_COUPON"),
    LOCAL_CANCEL_COUPON("LOCAL_CANCEL_COUPON"),
    LOCAL_VARIATION_SIZE("LOCAL_VARIATION_SIZE"),
    LOCAL_VARIATION_COLOR("LOCAL_VARIATION_COLOR"),
    LOCAL_CART_ITEM_COUNT("LOCAL_CART_ITEM_COUNT"),
    LOCAL_PRODUCT_PRICE_CHANGED("LOCAL_PRODUCT_PRICE_CHANGED");

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes name rather than target, so ITEM is stored as "ITEM", which valueOf resolves; the
        // target "items" would not resolve.
        parcel.writeString(this.name)
    }

    class Creator: Parcelable.Creator<ActionType> {
        override fun createFromParcel(parcel: Parcel): ActionType {
            // valueOf throws IllegalArgumentException for a string that matches no constant, and
            // !! throws if a null string is read, so reads must mirror writeToParcel exactly.
            return ActionType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ActionType?> {
            return arrayOfNulls(size);
        }


    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionType> = Creator()
    }


}
