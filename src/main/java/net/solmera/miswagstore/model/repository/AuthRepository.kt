/*
 * Wraps each authentication and account endpoint of AuthAPIInterface in a suspend function that
 * runs the request through the inherited call helper. No method adds logic of its own: arguments
 * go straight to the matching API method and call's wrapped result is returned, so any error
 * handling lives in call and BaseRepository. The same API object is kept here for the requests and
 * is also handed to the base class.
 */
package net.solmera.miswagstore.model.repository

import net.solmera.miswagstore.model.data_models.Results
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
import net.solmera.miswagstore.model.network.AuthAPIInterface

class AuthRepository(private val authAPI: AuthAPIInterface) : BaseRepository(authAPI) {

    suspend fun login(username: String, password: String) = call {
        authAPI.login(username, password)
    }

    suspend fun logout() = call {
        authAPI.logout()
    }

    suspend fun deleteAccount() = call {
        authAPI.deleteAccount()
    }

    suspend fun otpCheck() = call {
        authAPI.otpCheck()
    }

    /**
     * checkToken is passed beside the signup DTO, as forgetPassword also passes one, so callers
     * must already hold such a token.
     */
    suspend fun register(checkToken: String, dto: SignupDTO) = call {
        authAPI.register(
            checkToken, dto
        )
    }

    suspend fun checkPhone(phone: String) = call {
        authAPI.checkPhone(phone)
    }

    /**
     * Forwards to the API's verifyOtp; the method name differs, but customerId and otp pass
     * unchanged.
     */
    suspend fun verifyUser(customerId: String, otp: String) = call {
        authAPI.verifyOtp(customerId, otp)
    }

    suspend fun forgetPassword(checkToken: String, phone: String, channel: String) = call {
        authAPI.forgetPass(checkToken, phone, channel)
    }

    /**
     * Targets verifyOtpForget with the phone and pin, a separate endpoint from the one verifyUser
     * uses.
     */
    suspend fun verifyUserForget(customerPhone: String, pin: String) = call {
        authAPI.verifyOtpForget(customerPhone, pin)
    }

    suspend fun changePassword(dto: ResetPassDTO) = call {
        authAPI.changePassword(dto)
    }

    suspend fun changePhone(phone: String, channel: String) = call {
        authAPI.changePhone(phone, channel)
    }

    suspend fun exchangeToken(phone: String) = call {
        authAPI.exchangeToken(phone)
    }

    /**
     * The only wrapper with a declared type, which shows that call yields a Results; the payload
     * type is left as Any.
     */
    suspend fun setNewPhone(newPhone: String, otp: String): Results<Any> = call {
        authAPI.setNewPhone(newPhone, otp)
    }

    suspend fun getUserInfo() = call {
        authAPI.getUserInfo()
    }

    suspend fun getOtpChannels() = call {
        authAPI.getOtpChannels()
    }

    /**
     * The map is handed to the API as it is, so null values and every key the caller added are
     * passed along.
     */
    suspend fun updateProfile(map: MutableMap<String, Any?>) = call {
        authAPI.updateProfile(map)
    }

}
