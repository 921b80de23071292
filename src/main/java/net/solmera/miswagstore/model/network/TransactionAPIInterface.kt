/*
 * Declares the Retrofit service for authenticated shopping actions: listing, viewing and
 * cancelling orders, reading and changing the cart and wishlist, loading cities, the checkout
 * steps and coupons. Writes use JSON bodies, form fields or bare path ids as each endpoint
 * requires. Each suspend method returns Retrofit's Response, so the caller reads the status and
 * body itself.
 */
package net.solmera.miswagstore.model.network

import net.solmera.miswagstore.model.data_models.dto.CartCountDTO
import net.solmera.miswagstore.model.data_models.responses.InfoContentResponse
import net.solmera.miswagstore.model.data_models.responses.InfoMetaResponse
import net.solmera.miswagstore.model.data_models.responses.InfoResponse
import net.solmera.miswagstore.model.data_models.responses.MetaResponse
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product.CartInfo
import net.solmera.miswagstore.model.data_models.responses.cart.CouponMeta
import net.solmera.miswagstore.model.data_models.responses.checkout.FinishCheckoutResponse
import net.solmera.miswagstore.model.data_models.responses.checkout.StartCheckoutResponse
import net.solmera.miswagstore.model.data_models.responses.checkout.pick.CitiesResponse
import net.solmera.miswagstore.model.data_models.responses.order_details.CancelOrderMeta
import net.solmera.miswagstore.model.data_models.responses.order_details.OrderResponse
import net.solmera.miswagstore.model.data_models.responses.orders.Order
import net.solmera.miswagstore.model.data_models.responses.product.AddToCartInfo
import net.solmera.miswagstore.model.data_models.responses.wishlist.WishlistInfo
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface TransactionAPIInterface {
    // ORDERS
    @GET("v1/orders")
    suspend fun orders(
        @QueryMap queryMap: Map<String, Any> = mutableMapOf(),
    ): Response<PagingResponse<Order>>

    @GET("v2/orders/{id}")
    suspend fun orderDetails(
        @Path("id") id: String,
    ): Response<OrderResponse>

    /**
     * A POST with no body: the order to cancel is named only by the id in the path.
     */
    @POST("v1/orders/{id}/cancel")
    suspend fun cancelOrder(
        @Path("id") id: String,
    ): Response<MetaResponse<CancelOrderMeta>>

    // CART RELATED APIs
    @GET("v1/cart")
    suspend fun getCart(
        @QueryMap queryMap: Map<String, Any> = mutableMapOf()
    ): Response<PagingInfoResponse<CartInfo>>

    @POST("v1/cart")
    suspend fun addToCart(
        @Body cartCount: CartCountDTO
    ): Response<InfoResponse<AddToCartInfo>>

    @HTTP(method = "DELETE", path = "v1/cart", hasBody = true)
    suspend fun deleteFromCart(
        @Body cartCount: CartCountDTO
    ): Response<InfoResponse<AddToCartInfo>>

    /**
     * Response<Any> leaves the body untyped, so callers can rely only on the status code and not
     * on parsed fields.
     */
    @HTTP(method = "DELETE", path = "v1/wishlist/items/{id}", hasBody = false)
    suspend fun removeWishlist(
        @Path("id") id: String
    ): Response<Any>

    @GET("v1/wishlist/items/ids")
    suspend fun wishlistIds(): Response<PagingResponse<String>>

    @GET("v1/wishlist/items")
    suspend fun wishlist(
        @QueryMap queryMap: Map<String, Any>,
    ): Response<PagingInfoResponse<WishlistInfo>>

    /**
     * The variation id is sent as the form field variation_id; the untyped result means success is
     * judged by status alone.
     */
    @FormUrlEncoded
    @POST("v1/wishlist")
    suspend fun addToWishlist(
        @Field("variation_id") variationId: String
    ): Response<Any>

    // DATA RELATED APIs
    @GET("v1/location/cities")
    suspend fun getCities(): Response<CitiesResponse>

    /**
     * Sends the three form fields city_id, address and phone_number, and decodes the reply as the
     * same StartCheckoutResponse that startCheckout returns.
     */
    @FormUrlEncoded
    @POST("v1/checkout/info")
    suspend fun updateLocationInfo(
        @Field("city_id") cityId: String,
        @Field("address") address: String,
        @Field("phone_number") phoneNumber: String,
    ): Response<StartCheckoutResponse>

    @GET("v1/checkout/start")
    suspend fun startCheckout(): Response<StartCheckoutResponse>

    @FormUrlEncoded
    @POST("v1/checkout/finish")
    suspend fun finishCheckout(
        @Field("pm") pm: String,
        @Field("notes") notes: String,
    ): Response<InfoContentResponse<FinishCheckoutResponse, Any>>

    /**
     * Removing the coupon is a DELETE with no body; it and applyCoupon both decode into
     * InfoMetaResponse<CouponMeta>, so one handler can refresh totals after either call.
     */
    @HTTP(method = "DELETE", path = "v1/coupon", hasBody = false)
    suspend fun cancelCoupon(): Response<InfoMetaResponse<CouponMeta>>

    @FormUrlEncoded
    @POST("v1/coupon")
    suspend fun applyCoupon(
        @Field("code") code: String,
    ): Response<InfoMetaResponse<CouponMeta>>
}
