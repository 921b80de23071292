/*
 * Lets the user confirm a phone number change by entering the six-digit OTP, and request a new
 * code through a chosen channel. All state lives in the shared AuthViewModel. init shows
 * viewModel.phone and resets the OTP result. observe reacts to the view model's new-phone,
 * change-phone and ticker results, and listener connects the buttons and the OTP input. A
 * successful new-phone result stores the number in SessionManager and pops back out of the auth
 * flow.
 */
package net.solmera.miswagstore.ui.fragments_auth.change_phone

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.View
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentAuthResetPhoneBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.custom_views.setupOtpView
import net.solmera.miswagstore.ui.dialogs.OTPChannelsBottomSheet
import net.solmera.miswagstore.ui.fragments_auth.AuthViewModel
import net.solmera.miswagstore.utilities.authPopBack
import net.solmera.miswagstore.utilities.formatCounter
import net.solmera.miswagstore.utilities.getValidPhone
import net.solmera.miswagstore.utilities.hideKeyboard
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.ToastState
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ResetPhoneFragment: BaseFragment<FragmentAuthResetPhoneBinding>(R.layout.fragment_auth_reset_phone) {

    /**
     * Shared with the other auth screens, so phone, newPhone and otp set earlier in the flow are
     * available here.
     */
    private val viewModel by sharedViewModel<AuthViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
    }

    override fun onCreateView() {
        super.onCreateView()
        init()
        observe()
        listener()
    }

    private fun init(){
        screenName = "new_phone"
        binding.sentToTextView.text = "${getString(R.string.otp_sent_to)} ${viewModel.phone.getValidPhone()}"
        viewModel.resetOtpResult()
    }

    private fun observe() {
        viewModel.newPhoneResult.observe(viewLifecycleOwner){
            // The continue button shows progress only while the request is loading.
            binding.continueButton.inProgress = it is Results.Loading
            if (it is Results.Success){
                // Updated before popping back, so later screens read the changed number.
                SessionManager.phoneNumber = viewModel.newPhone
                activity?.authPopBack(findNavController(), viewModel.getFinishAction())
                activity?.toast(getString(R.string.phone_changed), state = ToastState.STATE_SUCCESS)
            }
            if (it is Results.Error){
                // A null specificMessage gives a toast with empty text.
                activity?.toast(it.error.specificMessage?:"", state = ToastState.STATE_ERROR)
            }
        }
        viewModel.changePhoneResult.observe(viewLifecycleOwner){ result ->
            binding.resendOtpButton.isEnabled = result !is Results.Loading
            binding.otpProgressBar.visibility =  if (result is Results.Loading) View.VISIBLE else View.GONE
            // A successful resend restarts the countdown.
            if (result is Results.Success) viewModel.startTicker()
        }
        viewModel.getTickerResult().observe(viewLifecycleOwner){ counter ->
            val isInMinute = counter > 0
            binding.counterTitleTextView.text = getString(if (isInMinute) R.string.otp_in_minute else R.string.not_receive_otp)
            binding.resendOtpButton.visibility = if (!isInMinute) View.VISIBLE else View.GONE
            binding.counterTextView.visibility = if (isInMinute) View.VISIBLE else View.GONE
            binding.counterTextView.text = counter.formatCounter()
        }
    }

    private fun listener(){
        binding.continueButton.setOnClickListener {
            resetPhone()
        }
        // Both callbacks go through resetPhone, which ignores input shorter than six characters.
        binding.otpView.setupOtpView(onOtpTextChange = {viewModel.otp = it ; resetPhone()},
            onFill = {viewModel.otp = it ; resetPhone()})
        binding.resendOtpButton.setOnClickListener {
            val sheet = OTPChannelsBottomSheet()
            // The chosen channel goes to changePhone, and its result reaches the changePhoneResult
            // observer.
            sheet.onChannelSelected = { channel ->
                viewModel.changePhone(channel)
            }
            sheet.show(childFragmentManager)
        }
    }

    private fun resetPhone(){
        // The request is sent only when the OTP is exactly six characters and newPhone has a valid
        // form. Otherwise nothing happens.
        if (viewModel.otp.length == 6){
                if (viewModel.newPhone.getValidPhone().isNullOrEmpty()) return
                view?.hideKeyboard()
                viewModel.setNewPhone()
        }
    }

}
