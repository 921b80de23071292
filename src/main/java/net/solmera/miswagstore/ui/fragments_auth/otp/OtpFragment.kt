/*
 * Runs the one-time-code screen of the auth flow, using a view model shared with the other auth
 * screens. On view creation it fills in the sent-to text and clears the earlier verify result. It
 * then subscribes to the view model's result streams and countdown, and only after that wires up
 * input. Entered digits go into the view model's otp field and start verification. A sign-in
 * success stores the session and leaves the flow, and a forgot-password success opens the
 * new-password screen. Two more results toggle the resend button and restart the countdown, which
 * decides when resend can be used.
 */
package net.solmera.miswagstore.ui.fragments_auth.otp

import android.os.Bundle
import android.transition.TransitionInflater
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentAuthOtpBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.blocks.AdjustEvents
import net.solmera.miswagstore.ui.custom_views.setupOtpView
import net.solmera.miswagstore.ui.dialogs.OTPChannelsBottomSheet
import net.solmera.miswagstore.ui.fragments_auth.AuthViewModel
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.authPopBack
import net.solmera.miswagstore.utilities.formatCounter
import net.solmera.miswagstore.utilities.getValidPhone
import net.solmera.miswagstore.utilities.hideKeyboard
import net.solmera.miswagstore.utilities.inBackStack
import net.solmera.miswagstore.utilities.showOTPExtraChannelDialog
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.ToastState
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class OtpFragment : BaseFragment<FragmentAuthOtpBinding>(R.layout.fragment_auth_otp) {

    /**
     * Koin's sharedViewModel scopes this to the activity, so the phone and result streams set on
     * earlier auth screens are the same instances here.
     */
    private val viewModel by sharedViewModel<AuthViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared elements coming from the previous auth screen animate with the platform's move
        // transition.
        sharedElementEnterTransition =
            TransitionInflater.from(this.context).inflateTransition(android.R.transition.move)
    }

    override fun onCreateView() {
        super.onCreateView()
        // init runs before observe, so the verify result is reset before any observer is attached.
        init()
        observe()
        listener()
    }

    private fun init() {
        screenName = "otp"
        val sentToText = getString(R.string.otp_sent_to) + " " + viewModel.phone.getValidPhone()
        binding.sentToTextView.text = sentToText
        viewModel.resetOtpResult()
    }

    private fun observe() {
        viewModel.otpResult.observe(viewLifecycleOwner) {
            // Progress shows only while the state is Loading, and any other state clears it.
            binding.continueButton.inProgress = it is Results.Loading
            if (it is Results.Success) {
                // The activation event is sent only when the previous back stack entry is the
                // sign-up screen, read before authPopBack leaves the flow.
                val fromSignup = findNavController().previousBackStackEntry?.destination?.id == R.id.navigation_signup
                // The session token and phone are stored before navigating away, and the Adjust
                // event is sent after navigating.
                SessionManager.setToken(it.data)
                SessionManager.phoneNumber = viewModel.phone
                activity?.authPopBack(findNavController(), viewModel.getFinishAction())
                if (fromSignup) Analytics.adjustEvent(AdjustEvents.ACTIVATE_ACCOUNT)
            }
            if (it is Results.Error) {
                // If the error has no specific message, the error toast is still shown, with empty
                // text.
                activity?.toast(
                    message = it.error.specificMessage ?: "",
                    state = ToastState.STATE_ERROR
                )
            }
        }
        viewModel.otpForgetResult.observe(viewLifecycleOwner) {
            binding.continueButton.inProgress = it is Results.Loading
            if (it is Results.Success) {
                // Null ids from the response become empty strings before the new-password screen
                // opens.
                viewModel.customerId = it.data.customerId.orEmpty()
                viewModel.resetToken = it.data.resetToken.orEmpty()
                findNavController().navigate(
                    R.id.actionNewPassword,
                    null,
                    animationOptions
                )
            }
            if (it is Results.Error) {
                activity?.toast(
                    message = it.error.specificMessage ?: "",
                    state = ToastState.STATE_ERROR
                )
            }
        }
        viewModel.changePassResult.observe(viewLifecycleOwner) {
            // While this request is in flight, the resend button is disabled and the small
            // progress bar is visible.
            binding.resendOtpButton.isEnabled = !(it is Results.Loading)
            binding.otpProgressBar.isVisible = it is Results.Loading
            if (it is Results.Success) {
                // This success carries a token that replaces the stored one, and then the
                // countdown restarts.
                SessionManager.setToken(it.data)
                viewModel.startTicker()
            }
        }
        viewModel.forgetPassResult.observe(viewLifecycleOwner) {
            binding.resendOtpButton.isEnabled = !(it is Results.Loading)
            binding.otpProgressBar.isVisible = it is Results.Loading
            if (it is Results.Success) {
                viewModel.startTicker()
            }
        }
        viewModel.getTickerResult().observe(viewLifecycleOwner) {
            // Any value above zero counts as running, so the resend button is hidden and the
            // counter is shown. At zero or below, the resend button and the not-received text
            // return.
            val isCounting = it > 0
            binding.counterTitleTextView.text = getString(
                if (isCounting) {
                    R.string.otp_in_minute
                } else {
                    R.string.not_receive_otp
                }
            )
            binding.resendOtpButton.isVisible = !isCounting
            binding.counterTextView.isVisible = isCounting
            binding.counterTextView.text = it.formatCounter()
        }
    }

    private fun listener() {
        binding.continueButton.setOnClickListener {
            viewModel.otpVerify(it)
        }
        val otpView = binding.otpView
        otpView.setupOtpView(
            onOtpTextChange = {
                viewModel.otp = it
                // Verify automatically once all six digits are entered
                if (it.length == 6) {
                    view?.hideKeyboard()
                    // Here the continue button is passed as the view for verification, while
                    // onFill passes the otp view.
                    viewModel.otpVerify(binding.continueButton)
                }
            },
            onFill = {
                view?.hideKeyboard()
                viewModel.otp = it
                viewModel.otpVerify(otpView)
            }
        )
        binding.resendOtpButton.setOnClickListener {
            val needRefresh = viewModel.needChannelsRefresh()
            // The default channel sheet opens when the extra channel is ignored or channels need a
            // refresh. Otherwise the extra-channel dialog opens. needRefresh is read once and
            // passed to the sheet.
            if (viewModel.ignoreExtraChannel() || needRefresh) {
                showDefaultChannelDialog(needRefresh)
            } else {
                showExtraChannelDialog()
            }
        }
    }

    private fun showDefaultChannelDialog(needRefresh: Boolean) {
        OTPChannelsBottomSheet.newInstance(needRefresh).apply {
            // The chosen channel goes into the resend request, together with the resend button.
            onChannelSelected = {
                viewModel.resendOtp(this@OtpFragment.binding.resendOtpButton, it)
            }
        }.show(childFragmentManager)
    }

    private fun showExtraChannelDialog() {
        // Nothing opens when the view model offers no extra channel.
        val extraChannel = viewModel.getExtraChannel() ?: return
        context?.showOTPExtraChannelDialog(extraChannel, actionClickListener, {
            val fromSignUp = findNavController().inBackStack(R.id.navigation_signup)
            val fromChangePhone = findNavController().inBackStack(R.id.navigation_change_phone)
            val fromResetPassword = findNavController().inBackStack(R.id.navigation_reset_password)
            // Return to the screen that started this flow, if it is still in the back stack
            var popUpToId: Int? = null
            // The checks run in order: sign-up wins over change-phone, and change-phone wins over
            // reset-password. For example, if both sign-up and reset-password are in the stack, it
            // returns to sign-up.
            if (fromSignUp) popUpToId = R.id.navigation_signup
            else if (fromChangePhone) popUpToId = R.id.navigation_change_phone
            else if (fromResetPassword) popUpToId = R.id.navigation_reset_password
            popUpToId?.let {
                // Passing false keeps the target screen on the stack. With no match, only the
                // current entry is popped.
                findNavController().popBackStack(it, false)
            } ?: run {
                findNavController().popBackStack()
            }
        })
    }
}
