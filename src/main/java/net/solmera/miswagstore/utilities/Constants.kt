/*
 * Holds the app's shared constants: log tags, paging sizes, date pattern strings, analytics event
 * names, Intercom event names and screen names. Each value is a const val in one object, so
 * callers read it without any setup or call order. For events and screens, the string value is the
 * name the trackers receive, not the Kotlin identifier. Editing a value therefore changes the
 * reported name even when every caller stays untouched. Renaming a constant alone changes only the
 * code.
 */
package net.solmera.miswagstore.utilities

object Constants {

    // default tagName
    const val TAG = "SOLMERA_TAG"

    // default impression tagName
    const val IMPRESSION_TAG = "SOLMERA_IMPRESSION_TAG"

    /**
     * Each of these two holds its own name as its value, so it works as a distinct string key.
     */
    const val LOCAL_ACTION = "LOCAL_ACTION"
    const val ERROR_MESSAGE = "ERROR_MESSAGE"

    // page size
    const val PAGE_LIMIT = 20

    // lazy loading visible threshold
    const val VISIBLE_THRESHOLD = 3

    // date formats
    const val FORMAT_TO_API = "yyyy-MM-dd"
    /**
     * Pattern letters follow the Java date-format syntax. The quoted 'T' is a literal separator,
     * and the pattern has no time-zone or fractional-second part.
     */
    const val FORMAT_FROM_API = "yyyy-MM-dd'T'HH:mm:ss"
    /**
     * hh is the 12-hour clock and aa the AM/PM marker, so this gives day, short month name, a
     * dash, then 12-hour time. The month text depends on the formatter's locale.
     */
    const val FORMAT_DETAILED_TIME = "d MMM - hh:mm aa"
    /**
     * Uses slashes where FORMAT_TO_API uses dashes, so the two patterns cannot stand in for each
     * other when parsing.
     */
    const val FORMAT_ORDER_SEPARATOR = "yyyy/MM/dd"

    /* Events */

    // support
    const val EVENT_INTERCOM_OPENED = "Intercom Opened"

    // deep link
    const val EVENT_OPEN_LINK = "Open Link"

    // product
    const val EVENT_PRODUCT_LOADED = "Product Loaded"
    const val EVENT_PRODUCT_CLICKED = "Product Clicked"
    const val EVENT_PRODUCT_SEARCH = "Product Searched"
    /**
     * trackCheckoutEvent sends this once for each product of a checkout, after the checkout event
     * itself, so one order yields several of these.
     */
    const val EVENT_PRODUCT_CONVERTED = "Product Converted"
    const val EVENT_PRODUCT_BOTTOM_SHEET_ADDED = "Product Bottom Sheet Added"
    const val EVENT_PRODUCT_CTA_CLICKED = "Product CTA Clicked"
    const val EVENT_PRODUCT_SHARED = "Product Shared"
    const val SCREENSHOT_TAKEN = "Screenshot Taken"
    const val EVENT_PRODUCT_LIST_FILTERED = "Product List Filtered"
    const val EVENT_PRODUCT_LIST_FILTERED_SEARCH = "Product List Filtered Search"

    // cart
    const val EVENT_ADD_TO_CART = "Product Added"
    /**
     * Cart and wishlist events share the "Product" prefix, and only the wording after it tells
     * them apart.
     */
    const val EVENT_REMOVE_FROM_CART = "Product Removed"

    // wishlist
    const val EVENT_ADD_TO_WISHLIST = "Product Added To Wishlist"
    const val EVENT_REMOVE_FROM_WISHLIST = "Product Removed from Wishlist"

    // checkout
    const val EVENT_CHECKOUT_STARTED = "Checkout Started"
    const val EVENT_ORDER_COMPLETED = "Order Completed"
    const val EVENT_COUPON_APPLIED = "Coupon Applied"

    // orders
    const val EVENT_ORDER_CANCELED = "Order Cancelled"

    // auth
    const val EVENT_FIRST_PURCHASE = "First Purchase"
    const val EVENT_LOG_OUT = "Log Out"
    const val EVENT_AUTH_LOGIN = "Log In"
    const val EVENT_AUTH_FORGET_PASS_ATTEMPT = "Forget Password"
    const val EVENT_AUTH_SIGNUP = "Sign Up"
    const val EVENT_AUTH_SIGNUP_RESEND = "Sign Up Resend"

    // errors
    const val EVENT_REQUEST_FAIL = "Request Fail"
    const val EVENT_DESERIALIZE_FAIL = "Deserialize Fail"

    // experiments
    const val EVENT_VIEWED_EXPERIMENT = "Viewed Experiment"

    // notifications
    const val EVENT_NOTIFICATION_OPENED = "Notification Opened"
    const val EVENT_NOTIFICATION_CLICKED = "Notification Clicked"
    const val EVENT_NOTIFICATION_DISMISSED = "Notification Dismissed"


    /* Intercom events */

    // signup
    const val INTERCOM_EVENT_SIGNUP = "sign_up"
    const val INTERCOM_EVENT_SIGNUP_RESEND = "sign_up_resend"

    // login
    const val INTERCOM_EVENT_LOGIN = "log_in"
    const val INTERCOM_EVENT_PHONE_CHECK = "phone_check"
    const val INTERCOM_EVENT_FORGET_PASS_ATTEMPT = "forget_password"
    const val INTERCOM_EVENT_CHANGE_PHONE = "change_phone"
    /**
     * From here the Intercom values switch from snake_case to PascalCase. A new value's form
     * cannot be derived from its constant name by a single rule.
     */
    const val INTERCOM_EVENT_FIRST_PURCHASE = "FirstPurchase"
    const val INTERCOM_EVENT_PRODUCT_VISIT = "ProductView"
    const val INTERCOM_EVENT_CATEGORY_VISIT = "CategoryVisit"
    const val INTERCOM_EVENT_NO_AVAILABILITY_VISIT = "NoAvailabilityVisit"
    const val INTERCOM_EVENT_ORDER_SUBMITTED = "OrderSubmitted"

    //screen name
    const val SCREEN_NAME_AUTH = "auth"
    const val SCREEN_NAME_MORE = "more"
    const val SCREEN_NAME_HOME = "home"
    const val SCREEN_NAME_WISHLIST = "wishlist"
    const val SCREEN_NAME_CART = "cart"
    const val SCREEN_NAME_WEB = "web"
    const val SCREEN_NAME_ORDERS = "orders"
    const val SCREEN_NAME_PRODUCT = "product_details"

    /**
     * Screen names stay lowercase snake_case and are separate strings from the event names above.
     */
    const val SCREEN_NAME_PRESET = "preset"
    const val SCREEN_NAME_EDIT_ADDRESS = "edit_address"
    const val SCREEN_NAME_NOTIFICATIONS = "notifications"
    const val SCREEN_NAME_AUTH_LOGIN = "login"
    const val SCREEN_NAME_ACCOUNT_DELETE = "account_delete"
    const val SCREEN_NAME_AUTH_SIGNUP = "signup"
    const val SCREEN_NAME_AUTH_RESET_PASSWORD = "reset_password"
    /**
     * "change_phone" is also the value of INTERCOM_EVENT_CHANGE_PHONE. The two constants share a
     * string but not a meaning, so editing one leaves the other unchanged.
     */
    const val SCREEN_NAME_AUTH_CHANGE_PHONE = "change_phone"
    const val SCREEN_NAME_AUTH_NEW_PHONE = "new_phone"
    const val SCREEN_NAME_AUTH_OTP = "otp"
    const val SCREEN_NAME_ACCOUNT_EDIT = "account_edit"
    const val SCREEN_NAME_ACCOUNT = "account"
    const val SCREEN_NAME_AUTH_NEW_PASSWORD = "new_password"
    const val SCREEN_NAME_ALL_BRANDS = "all_brands"
    const val SCREEN_NAME_ALL_MERCHANTS = "all_merchants"
    const val SCREEN_NAME_CHECKOUT = "checkout"
    const val SCREEN_NAME_SINGLE_ORDER = "order_detail"
    const val SCREEN_NAME_PRODUCTS = "products"
    const val SCREEN_NAME_CATEGORIES = "categories"
    const val SCREEN_NAME_EXPLORE = "explore"
    /**
     * The last screen name. Like the others, its value is the plain screen label rather than
     * anything derived from the constant name.
     */
    const val SCREEN_NAME_SEARCH = "search"
}
