/*
 * Sends a checkout event to Analytics, then sends one "Product Converted" event for each product
 * in it. The shared property map is built once, and each product event gets its own copy before
 * that product's search attributions are added.
 */
package net.solmera.miswagstore.utilities

import com.google.gson.Gson
import net.solmera.miswagstore.model.data_models.responses.checkout.event.CheckoutEvent
import net.solmera.miswagstore.model.services.Analytics

fun CheckoutEvent.trackCheckoutEvent() {

    // If the name or the params are null, nothing is tracked: neither the checkout event nor any
    // conversions.
    val eventName = name ?: return
    val eventParams = params ?: return

    // Only non-null fields are put, so a missing value leaves its key out rather than mapping it
    // to null.
    val properties = mutableMapOf<String, Any?>().apply {
        with(eventParams) {
            cartId?.let { put("cart_id", it) }
            coupon?.let { put("coupon", it) }
            currency?.let { put("currency", it) }
            discount?.let { put("discount", it) }
            firstPurchase?.let { put("first_purchase", it) }
            grandTotalIqd?.let { put("grand_total_iqd", it) }
            grandTotalUsd?.let { put("grand_total_usd", it) }
            orderValue?.let { put("order_value", it) }
            orderId?.let { put("order_id", it) }
            paymentMethod?.let { put("payment_method", it) }

            products?.let {
                // Stored as a JSON array of each product's toString text, not as nested objects.
                put("products", Gson().toJson(it.map { product -> product.toString() }))
            }

        }
    }

    Analytics.trackEvent(eventName, properties)

    // track a conversion per product, each with its own copy of the properties
    eventParams.products?.forEach {
        val productProperties = properties.toMutableMap()
        // A null product still gets its own event, with null passed on as its attributions.
        addAlgoliaAnalyticsPropertiesFromCheckout(productProperties, it?.searchAttributions)
        Analytics.trackEvent(Constants.EVENT_PRODUCT_CONVERTED, productProperties)
    }

}
