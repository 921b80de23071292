/*
 * Runs the phone-based auth screens: phone check, login, signup, forgot and reset password, OTP
 * verification, phone change, settings fetch and a resend countdown. The UI fills the plain fields
 * (phone, password, otp and so on), then calls an action. The action validates the fields, marks
 * its LiveData as loading, calls the repository on the IO dispatcher and posts the Results back.
 * Signup and forgot-password first call otpCheck and pass its token on. Some successful sends
 * update tickerCount from the server's timeToNextAttempt, and startTicker counts down from it. The
 * reset and clear methods set results back to Results.None, so a finished result is not delivered
 * again.
 */
package net.solmera.miswagstore.ui.fragments_auth

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.collectLatest
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.dto.ResetPassDTO
import net.solmera.miswagstore.model.data_models.dto.SignupDTO
import net.solmera.miswagstore.model.data_models.responses.InfoContentResponse
import net.solmera.miswagstore.model.data_models.responses.InfoResponse
import net.solmera.miswagstore.model.data_models.responses.auth.CheckPhoneData
import net.solmera.miswagstore.model.data_models.responses.auth.ExtraChannel
import net.solmera.miswagstore.model.data_models.responses.auth.ForgetPassData
import net.solmera.miswagstore.model.data_models.responses.auth.OTPChannel
import net.solmera.miswagstore.model.data_models.responses.auth.OTPInfo
import net.solmera.miswagstore.model.data_models.responses.auth.SignupData
import net.solmera.miswagstore.model.data_models.responses.auth.TokenData
import net.solmera.miswagstore.model.data_models.responses.auth.VerifyOtpForgetData
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.main.SettingInfo
import net.solmera.miswagstore.model.repository.AuthRepository
import net.solmera.miswagstore.model.repository.MainRepository
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.ui.blocks.AdjustEvents
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.getValidPhone
import net.solmera.miswagstore.utilities.loading
import net.solmera.miswagstore.utilities.tickerFlow
import net.solmera.miswagstore.utilities.toast

class AuthViewModel(private val mainRepository: MainRepository, private val authRepository: AuthRepository) : BaseViewModel() {

    /**
     * Holds the running countdown. startTicker cancels it before launching a replacement, so only
     * one countdown posts at a time, and clear cancels it.
     */
    private var tickerJob: Job? = null
    /**
     * Lifetime in seconds of the fetched channels, checked by needChannelsRefresh. While it and
     * channelsStartTime are still 0, the elapsed time is huge, so a refresh is always reported
     * before the first successful fetch.
     */
    private var channelsTTL: Int = 0
    /**
     * Set from the extra channel's trails, or 3 if that is absent. It is public and writable, and
     * ignoreExtraChannel reads it.
     */
    var channelsTrails: Int = 0
    /**
     * Only replaced by getChannels when the response carries an extra channel; setExtraChannel can
     * overwrite it directly.
     */
    private var extraChannel: ExtraChannel? = null
    private var finishAction: Action? = null
    /**
     * Wall-clock milliseconds when the channels response with an extra channel arrived.
     */
    private var channelsStartTime: Long = 0

    /**
     * Start value handed to tickerFlow by startTicker. Defaults to 30 and is replaced after
     * successful forgetPassword, verifyNewAccount and changePhone responses, falling back to 30
     * when the server gives no timeToNextAttempt.
     */
    internal var tickerCount = 30L

    // Variables
    var phone = ""
    /**
     * Target number for changePhone and setNewPhone, kept apart from phone.
     */
    var newPhone = ""
    var password = ""
    var otp = ""
    /**
     * Picks the forgot-password path instead of the new-account path in otpVerify and resendOtp.
     */
    var isReset = false
    /**
     * resetToken and customerId feed ResetPassDTO in changePass; customerId must also be non-empty
     * for verifyNewAccount.
     */
    var resetToken = ""
    var customerId = ""

    /**
     * Each result has a private mutable LiveData written here and a read-only view for observers.
     */
    private val _checkPhone = MutableLiveData<Results<CheckPhoneData>>()
    val checkPhoneResult: LiveData<Results<CheckPhoneData>> = _checkPhone

    private val _login = MutableLiveData<Results<TokenData>>()
    val loginResult: LiveData<Results<TokenData>> = _login

    private val _register = MutableLiveData<Results<SignupData>>()
    val registerResult: LiveData<Results<SignupData>> = _register

    private val _forgetPass = MutableLiveData<Results<ForgetPassData>>()
    val forgetPassResult: LiveData<Results<ForgetPassData>> = _forgetPass

    private val _otp = MutableLiveData<Results<TokenData>>()
    val otpResult: LiveData<Results<TokenData>> = _otp

    private val _otpForget = MutableLiveData<Results<VerifyOtpForgetData>>()
    val otpForgetResult: LiveData<Results<VerifyOtpForgetData>> = _otpForget

    private val _changePass = MutableLiveData<Results<TokenData>>()
    val changePassResult: LiveData<Results<TokenData>> = _changePass

    private val _otpChannels = MutableLiveData<Results<InfoContentResponse<OTPInfo, OTPChannel>>>()
    val otpChannelsResult: LiveData<Results<InfoContentResponse<OTPInfo, OTPChannel>>> = _otpChannels

    private val _setting = MutableLiveData<Results<InfoResponse<SettingInfo>>>()
    val settingResult: LiveData<Results<InfoResponse<SettingInfo>>> = _setting

    private val _changePhone = MutableLiveData<Results<Any>>()
    val changePhoneResult: LiveData<Results<Any>> = _changePhone

    private val _newPhone = MutableLiveData<Results<Any>>()
    val newPhoneResult: LiveData<Results<Any>> = _newPhone

    /**
     * Countdown values, exposed only through getTickerResult.
     */
    private val _ticker = MutableLiveData<Long>()
    private val tickerResult: LiveData<Long> = _ticker


    fun getTickerResult(): LiveData<Long> = tickerResult

    // Repository Actions
    fun checkPhone(view: View) {
        // getValidPhone returns null for an invalid number, which leads to the error toast. The
        // repository receives the normalised number, while analytics records the raw phone field.
        getValidPhone(phone)?.let {
            // Loading is set before the coroutine starts, so observers see it at once. The result
            // is posted later from the IO thread with postValue.
            _checkPhone.loading()
            Analytics.intercomEvent("phone_check", "phone", phone)
            viewModelScope.launch(Dispatchers.IO) {
                val response = authRepository.checkPhone(it)
                _checkPhone.postValue(response)
                if (response is Results.Error) {
                    val map = mutableMapOf<String, String>()
                    // The error entry is added only when the server sent a message, so the failure
                    // event may carry just the phone.
                    if (!response.error.message.isNullOrEmpty()) map["error"] = response.error.message
                    map["phone"] = phone
                    Analytics.intercomEvent("failed_phone_check", map)
                }
            }
        } ?: view.context.toast(R.string.phone_not_valid, state = ToastState.STATE_ERROR)
    }

    fun login(view: View) {
        // An empty normalised phone is rejected as well, giving the "required phone" toast rather
        // than the invalid-number one.
        getValidPhone(phone)?.takeIf { it.isNotEmpty() }?.let {
            if (password.isEmpty()) {
                view.context.toast(view.context.getString(R.string.required_pass), state = ToastState.STATE_INFO)
            } else {
                // The login attempt is tracked before the request, whatever its outcome.
                trackLoginEvent()
                _login.loading()
                viewModelScope.launch(Dispatchers.IO) {
                    val response = authRepository.login(it, password)
                    _login.postValue(response)
                    if (response is Results.Error) {
                        val map = mutableMapOf<String, String>()
                        if (!response.error.message.isNullOrEmpty()) map["error"] = response.error.message
                        map["phone"] = phone
                        Analytics.intercomEvent("failed_log_in", map)
                    }
                }
            }
        } ?: view.context.toast(view.context.getString(R.string.required_phone), state = ToastState.STATE_INFO)
    }

    fun getChannels(refresh: Boolean = false) {
        // Any existing value counts as cached, including Loading or an earlier Error. Only refresh
        // = true fetches again, for example after needChannelsRefresh.
        if (_otpChannels.value != null && !refresh) return
        _otpChannels.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = authRepository.getOtpChannels()
            _otpChannels.postValue(response)
            if (response is Results.Success) {
                // If the response has no info or no extra channel, the coroutine stops early, and
                // the previous extra channel, TTL, trails and start time stay in place.
                val info = response.data.info ?: return@launch
                extraChannel = info.extraChannel ?: return@launch
                channelsTTL = extraChannel?.ttl ?: 300
                channelsTrails = extraChannel?.trails ?: 3
                channelsStartTime = System.currentTimeMillis()
            }
        }
    }

    fun register(view: View, channel: String, resend: Boolean = false) {
        getValidPhone(phone)?.let {
            // Passwords shorter than 8 characters are refused before any network call.
            if (password.length < 8) view.context.toast(R.string.pass_too_short, state = ToastState.STATE_ERROR)
            else {
                // This records a success-style sign_up or sign_up_resend event before the request.
                // If otpCheck fails, it is called again with the error to record failed_sign_up or
                // failed_sign_up_resend.
                trackSignupEvent(resend, channel)
                val dto = SignupDTO(it, password, channel)
                _register.loading()
                viewModelScope.launch(Dispatchers.IO) {
                    val otpResponse = authRepository.otpCheck()
                    if (otpResponse is Results.Success) {
                        // A missing token is sent as an empty string. Errors from register itself
                        // are posted without an analytics event.
                        val response = authRepository.register(otpResponse.data.token ?: "", dto)
                        _register.postValue(response)
                    }
                    if (otpResponse is Results.Error) {
                        trackSignupEvent(resend, channel, otpResponse.error.message)
                        _register.postValue(Results.Error(otpResponse.error))
                    }
                }
            }
        } ?: run {
            view.context.toast(R.string.phone_not_valid, state = ToastState.STATE_ERROR)
        }
    }

    fun forgetPassword(view: View, channel: String) {
        getValidPhone(phone)?.let {
            trackForgetPassword(channel)
            _forgetPass.loading()
            viewModelScope.launch(Dispatchers.IO) {
                val otpResponse = authRepository.otpCheck()
                if (otpResponse is Results.Success) {
                    val response = authRepository.forgetPassword(otpResponse.data.token ?: "", it, channel)
                    // On success, the next countdown uses the server's wait time; for example, a
                    // timeToNextAttempt of 60 makes the ticker start from 60.
                    if (response is Results.Success) tickerCount = response.data.timeToNextAttempt?.toLong() ?: 30L
                    _forgetPass.postValue(response)
                }
                if (otpResponse is Results.Error) {
                    // Only otpCheck failures are logged as failed_forget_password. A failing
                    // forgetPassword response is posted without an event.
                    _forgetPass.postValue(Results.Error(otpResponse.error))
                    val map = mutableMapOf<String, String>()
                    if (!otpResponse.error.message.isNullOrEmpty()) map["error"] = otpResponse.error.message
                    map["phone"] = phone
                    Analytics.intercomEvent("failed_forget_password", map)
                }
            }
        } ?: run {
            view.context.toast(R.string.phone_not_valid, state = ToastState.STATE_ERROR)
        }
    }

    fun changePass(view: View) {
        // Uses the same 8-character minimum as register.
        if (password.length < 8) view.context.toast(R.string.pass_too_short, state = ToastState.STATE_ERROR)
        else {
            // password fills both of the DTO's third and fourth arguments.
            val dto = ResetPassDTO(customerId, resetToken, password, password)
            _changePass.loading()
            viewModelScope.launch(Dispatchers.IO) {
                val response = authRepository.changePassword(dto)
                _changePass.postValue(response)
            }
        }
    }

    /**
     * Routes one verify button to either the reset or the signup verification, depending on
     * isReset.
     */
    fun otpVerify(view: View) = if (isReset) verifyForgetPass(view) else verifyNewAccount(view)


    /**
     * A resend repeats the whole request. For signup, resend = true only changes the analytics
     * event names.
     */
    fun resendOtp(view: View, channel: String) {
        if (isReset) forgetPassword(view, channel)
        else register(view, channel, true)
    }

    private fun verifyForgetPass(view: View) {
        getValidPhone(phone)?.let {
            // The code must be exactly 6 characters; otherwise the request is not sent.
            if (otp.length != 6) view.context.toast(R.string.invalid_otp, state = ToastState.STATE_ERROR)
            else {
                viewModelScope.launch(Dispatchers.IO) {
                    _otpForget.loading()
                    _otpForget.postValue(authRepository.verifyUserForget(it, otp))
                }
            }
        } ?: view.context.toast(R.string.phone_not_valid, state = ToastState.STATE_ERROR)
    }

    private fun verifyNewAccount(view: View) {
        // Without a customerId, only a generic error toast appears and no request is made.
        if (customerId.isEmpty()) view.context.toast(R.string.error_message, state = ToastState.STATE_ERROR)
        else if (otp.length != 6) view.context.toast(R.string.invalid_otp, state = ToastState.STATE_ERROR)
        else {
            viewModelScope.launch(Dispatchers.IO) {
                _otp.loading()
                val response = authRepository.verifyUser(customerId, otp)
                _otp.postValue(response)
                // Posts the result, then updates tickerCount for the next startTicker call.
                if (response is Results.Success) tickerCount = response.data.timeToNextAttempt?.toLong() ?: 30L
            }
        }
    }

    private fun trackSignupEvent(resend: Boolean, channel: String, errorMessage: String? = null) {
        val event = if (resend) "sign_up_resend" else "sign_up"
        val eventTitle = if (resend) "Sign Up Resend" else "Sign Up"
        val map = mutableMapOf<String, String>()
        map["phone"] = phone
        map["channel"] = channel
        // A non-empty error message makes this a failure event only. Otherwise the success events
        // go to Adjust, trackEvent and Intercom.
        if (!errorMessage.isNullOrEmpty()) {
            if (errorMessage.isNotEmpty()) map["error"] = errorMessage
            Analytics.intercomEvent("failed_$event", map)
        } else {
            // The same Adjust SIGNUP event is sent for both the first signup and resends.
            Analytics.adjustEvent(AdjustEvents.SIGNUP)
            Analytics.trackEvent(eventTitle, map)
            Analytics.intercomEvent(event, map)
        }
    }

    private fun trackLoginEvent() {
        Analytics.trackEvent("Log In", "phone", phone)
        Analytics.intercomEvent("log_in", "phone", phone)
    }

    private fun trackForgetPassword(channel: String) {
        val params = mutableMapOf<String, String>()
        params["phone"] = phone
        params["channel"] = channel
        Analytics.trackEvent("Forget Password", params)
        Analytics.intercomEvent("forget_password", params)
    }

    /**
     * The reset methods use setValue, so, as with any LiveData, they must run on the main thread.
     */
    fun resetCheckResult() {
        _checkPhone.value = Results.None
    }

    fun resetLoginResult() {
        _login.value = Results.None
    }

    fun resetRegisterResult() {
        _register.value = Results.None
    }

    fun resetForgetResult() {
        _forgetPass.value = Results.None
    }

    fun resetChangePhoneResult() {
        _changePhone.value = Results.None
    }

    /**
     * Clears the entered code and every OTP-related result, then restarts the countdown from the
     * current tickerCount.
     */
    fun resetOtpResult() {
        otp = ""
        _otp.value = Results.None
        _newPhone.value = Results.None
        _otpForget.value = Results.None
        _changePass.value = Results.None
        _forgetPass.value = Results.None
        _changePhone.value = Results.None
        // Starting the ticker here depends on tickerCount having been set by the preceding send.
        startTicker()
    }

    fun resetNewPassResult() {
        password = ""
        _changePass.value = Results.None
    }

    fun startTicker() {
        // Cancelling and replacing tickerJob on the main dispatcher keeps calls made from
        // different threads from leaving two countdowns running.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            tickerJob?.cancel()
            tickerJob = viewModelScope.launch {
                // Each emitted value is posted to the ticker LiveData. The interval of 1000 is
                // passed to tickerFlow together with tickerCount.
                tickerFlow(tickerCount, 1000).cancellable().collectLatest {
                    _ticker.postValue(it)
                }
            }
        }
    }

    fun getSetting() {
        val authImages = SessionManager.authImages
        // Fetches only while no result exists yet and SessionManager holds no auth images. A
        // successful response is stored in SessionManager, which serves later screens without a
        // new request.
        if (_setting.value == null && _setting.value !is Results.Loading) {
            if (authImages == null || authImages.isEmpty()) {
                _setting.loading()
                viewModelScope.launch(Dispatchers.IO) {
                    val response = mainRepository.getSetting()
                    _setting.postValue(response)
                    if (response is Results.Success) SessionManager.setSettingInfo(response.data.info)
                }
            }
        }
    }

    fun changePhone(channel: String) {
        // A second tap while a change-phone request is loading is ignored.
        if (_changePhone.value is Results.Loading) return
        _changePhone.loading()
        viewModelScope.launch(Dispatchers.IO) {
            Analytics.intercomEvent("change_phone", "phone", newPhone)
            val response = authRepository.changePhone(newPhone, channel)
            // Like forgetPassword, a success sets the countdown length for the code sent to the
            // new number.
            if (response is Results.Success) tickerCount = response.data.timeToNextAttempt?.toLong() ?: 30L
            _changePhone.postValue(response)
            if (response is Results.Error) {
                val map = mutableMapOf<String, String>()
                if (!response.error.message.isNullOrEmpty()) map["error"] = response.error.message
                map["phone"] = newPhone
                Analytics.intercomEvent("failed_change_phone", map)
            }
        }
    }

    fun setNewPhone() {
        // Ignores repeated calls while loading. The request pairs newPhone with the otp the user
        // entered.
        if (_newPhone.value is Results.Loading) return
        _newPhone.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = authRepository.setNewPhone(newPhone, otp)
            _newPhone.postValue(response)
        }
    }

    fun needChannelsRefresh(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Integer division truncates the elapsed time. With a TTL of 300, 300999 ms elapsed gives
        // 300, which is not a refresh, while 301000 ms gives 301, which is.
        return ((currentTime - channelsStartTime) / 1000) > channelsTTL
    }

    fun getExtraChannel(): ExtraChannel? = extraChannel

    /**
     * True while an extra channel is known and channelsTrails is above zero.
     */
    fun ignoreExtraChannel(): Boolean = extraChannel != null && channelsTrails > 0

    fun setExtraChannel(model: ExtraChannel?) {
        extraChannel = model
    }

    fun setFinishAction(action: Action?) {
        finishAction = action
    }

    fun getFinishAction(): Action? = finishAction

    /**
     * Resets all inputs and results, sets the ticker to 0 and stops the countdown. Channels, the
     * extra channel, finishAction, tickerCount and settings are kept.
     */
    fun clear() {
        otp = ""
        phone = ""
        newPhone = ""
        password = ""
        resetToken = ""
        customerId = ""
        isReset = false

        _otp.value = Results.None
        _login.value = Results.None
        _newPhone.value = Results.None
        _register.value = Results.None
        _otpForget.value = Results.None
        _checkPhone.value = Results.None
        _forgetPass.value = Results.None
        _changePass.value = Results.None
        _changePhone.value = Results.None

        _ticker.value = 0
        tickerJob?.cancel()
    }
}
