/*
 * Declares the Retrofit suspend endpoints for account work: anonymous tokens, the device check,
 * sign-up with OTP, login, password reset, phone change, profile update, logout, account deletion
 * and token exchange. Each call returns a raw Response, so HTTP error codes do not throw and
 * callers must check isSuccessful and read the body or error body themselves; network failures
 * still throw from the suspend call. Several calls, including login, verifyOtp, changePassword,
 * logout and exchangeToken, return TokenData. register and forgetPass also need a check token sent
 * in the X-Solmera-Check header along with their payload.
 */
package net.solmera.miswagstore.model.network

import net.solmera.miswagstore.model.data_models.dto.ResetPassDTO
import net.solmera.miswagstore.model.data_models.dto.SignupDTO
import net.solmera.miswagstore.model.data_models.responses.InfoContentResponse
import net.solmera.miswagstore.model.data_models.responses.auth.CheckPhoneData
import net.solmera.miswagstore.model.data_models.responses.auth.ExchangeTokenData
import net.solmera.miswagstore.model.data_models.responses.auth.ForgetPassData
import net.solmera.miswagstore.model.data_models.responses.auth.OTPChannel
import net.solmera.miswagstore.model.data_models.responses.auth.OTPCheckData
import net.solmera.miswagstore.model.data_models.responses.auth.OTPInfo
import net.solmera.miswagstore.model.data_models.responses.auth.SignupData
import net.solmera.miswagstore.model.data_models.responses.auth.TokenData
import net.solmera.miswagstore.model.data_models.responses.auth.VerifyOtpForgetData
import net.solmera.miswagstore.model.data_models.responses.user.UserInfo
import net.solmera.miswagstore.utilities.Signature
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthAPIInterface  {
    @GET("v1/user")
    suspend fun getUserInfo(): Response<UserInfo>

    @GET("v1/otp/channels")
    suspend fun getOtpChannels(): Response<InfoContentResponse<OTPInfo,OTPChannel>>

    @POST("v1/public/anonymous")
    suspend fun getAnonymousToken(): Response<TokenData>

    /**
     * When the caller leaves out the Device-Id argument, Kotlin calls
     * Signature.encryptedDeviceId() on each call to fill it, and a caller may pass its own value
     * instead.
     */
    @POST("v1/public/check")
    suspend fun otpCheck(@Header("Device-Id") checkDeviceId: String = Signature.encryptedDeviceId()): Response<OTPCheckData>

    @POST("v1/register")
    suspend fun register(@Header("X-Solmera-Check") checkToken: String, @Body signupDTO: SignupDTO): Response<SignupData>

    @FormUrlEncoded
    @POST("v1/register/otp")
    suspend fun verifyOtp(@Field("cust_id") customerId: String, @Field("otp") otp: String): Response<TokenData>

    @FormUrlEncoded
    @POST("v1/login/verify_user")
    suspend fun checkPhone(@Field("username") phone: String): Response<CheckPhoneData>

    @FormUrlEncoded
    @POST("v1/login")
    suspend fun login(@Field("username") username: String, @Field("password") password: String): Response<TokenData>

    @POST("v1/forget/change")
    suspend fun changePassword(@Body resetPassDTO: ResetPassDTO): Response<TokenData>

    /**
     * This reset step sends the phone and channel as query parameters on a GET, while the next
     * step, verifyOtpForget, posts its data as form fields.
     */
    @GET("v1/forget")
    suspend fun forgetPass(
        @Header("X-Solmera-Check") checkToken: String,
        @Query("cust_phone") customerPhone: String,
        @Query("channel") otpChannelId: String
    ): Response<ForgetPassData>

    @FormUrlEncoded
    @POST("v1/forget/pin")
    suspend fun verifyOtpForget(
        @Field("cust_phone") customerPhone: String,
        @Field("pin") pin: String
    ): Response<VerifyOtpForgetData>


    /**
     * Sends a DELETE with no request body, and the reply is parsed as TokenData.
     */
    @HTTP(method = "DELETE", path = "v1/logout", hasBody = false)
    suspend fun logout(): Response<TokenData>


    /**
     * Response<Any> makes Gson parse the body generically into maps, lists, strings, numbers or
     * booleans.
     */
    @HTTP(method = "DELETE", path = "v1/user/delete", hasBody = false)
    suspend fun deleteAccount(): Response<Any>

    /**
     * If pinCode is null, Retrofit leaves the pin field out of the form body and sends only
     * cust_phone.
     */
    @FormUrlEncoded
    @POST("v1/phone/change")
    suspend fun setNewPhone(@Field("cust_phone") newPhone: String, @Field("pin") pinCode: String?): Response<TokenData>

    @GET("v1/phone/verify")
    suspend fun changePhone(@Query("cust_phone") customerPhone: String, @Query("channel") otpChannelId: String): Response<TokenData>



    @FormUrlEncoded
    @POST("v1/update_profile")
    suspend fun updateProfile(@FieldMap dataField: Map<String, @JvmSuppressWildcards Any?>): Response<Any>

    @FormUrlEncoded
    @POST("v1/public/exchange")
    suspend fun exchangeToken(@Field("old_token") oldToken: String): Response<ExchangeTokenData>
}
