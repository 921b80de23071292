/*
 * Maps each block type to the string in type that identifies it. Several strings differ from their
 * constant names, so code that matches blocks must compare type, not name.
 */
package net.solmera.miswagstore.ui.blocks

enum class BlocksEnum(val type: String) {
    LIST_PRODUCTS("list-products"),
    GRID_PRODUCTS("grid-products"),
    PRODUCTS_GROUP("products-group"),
    /**
     * Both the singular name and the plural string "cart-items" are kept as written.
     */
    CART_ITEM("cart-items"),
    CART_COUPON("apply-coupon"),

    GRID("grid"),
    SLIDER("slider"),

    LAYOUT("layout"),
    /**
     * This string uses an underscore, where most others use hyphens.
     */
    RELATED_SEARCHES("related_searches"),
    VIDEO("video"),
    WEBPAGE("webpage"),
    WEB("web"),
    /**
     * IMAGE matches the string "photo", not "image".
     */
    IMAGE("photo"),

    MARKDOWN("markdown"),
    PAGER("pager"),

    INFINITY_SCROLL("infinity-scroll-grid-products"),
    TABLE("table"),

    BUTTON("button"),
    PARAGRAPH("paragraph"),
    PRODUCT_FAQS("faq"),

    PRODUCT_TITLE("title"),

    //Separator
    SHADOW_SEPARATOR("shadow-separator"),
    MINOR_SEPARATOR("minor-separator"),
    MAJOR_SEPARATOR("major-separator"),

    PRODUCT_SIZES("sizes"),
    PRODUCT_PRICE("price"),
    PRODUCT_LABEL("labels"),
    PRODUCT_VARIATIONS("variations"),
    /**
     * PRODUCT_ID matches "click-action", and PRODUCT_ACTION matches "action".
     */
    PRODUCT_ID("click-action"),
    PRODUCT_ACTION("action"),
    PRODUCT_REVIEWS("reviews"),
    PRODUCT_GALLERY("gallery"),
    BREADCRUMB("breadcrumb"),
    PRODUCT_TITLED_ACTION("title-action"),
    
    // Local mobile search blocks
    LOCAL_MOBILE_RECENT_SEARCHES("LOCAL_MOBILE_RECENT_SEARCHES"),
    LOCAL_MOBILE_SEARCH_SUGGESTION("LOCAL_MOBILE_SEARCH_SUGGESTION"),
    LOCAL_MOBILE_SEARCH_BAR("LOCAL_MOBILE_SEARCH_BAR"),
    LOCAL_MOBILE_NOT_SEARCH_RESULT("LOCAL_MOBILE_NOT_SEARCH_RESULT")
}
