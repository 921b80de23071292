package net.solmera.miswagstore.ui.fragments_auth.change_phone

import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentAuthResetPassBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.dialogs.OTPChannelsBottomSheet
import net.solmera.miswagstore.ui.fragments_auth.AuthViewModel
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.getValidPhone
import net.solmera.miswagstore.utilities.toast
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * First screen of the change-phone flow: takes the new number and the OTP channel, asks the
 * server to send the code, then ResetPhoneFragment confirms it. It shares the reset-password layout.
 */
class ChangePhoneFragment : BaseFragment<FragmentAuthResetPassBinding>(R.layout.fragment_auth_reset_pass) {

    private val viewModel by sharedViewModel<AuthViewModel>()

    override fun onCreateView() {
        super.onCreateView()
        init()
        observe()
        listener()
    }

    private fun init() {
        screenName = "change_phone"
        binding.titleTextView.setText(R.string.change_phone_number)
        binding.phoneEditText.setText(viewModel.newPhone)
        // This flow has no action to run afterwards; one left from an earlier auth flow is dropped.
        viewModel.setFinishAction(null)
        viewModel.resetChangePhoneResult()
    }

    private fun observe() {
        viewModel.changePhoneResult.observe(viewLifecycleOwner) {
            binding.continueButton.inProgress = it is Results.Loading
            binding.phoneEditText.isEnabled = it !is Results.Loading
            if (it is Results.Success) findNavController().navigate(R.id.actionChangePhoneOTP, null, animationOptions)
            if (it is Results.Error) activity?.toast(it.error.specificMessage ?: "", state = ToastState.STATE_ERROR)
        }
    }

    private fun listener() {
        // The channel sheet and the code screen show viewModel.phone as the number the code goes to.
        binding.phoneEditText.doAfterTextChanged {
            viewModel.newPhone = it.toString()
            viewModel.phone = viewModel.newPhone
        }
        binding.continueButton.setOnClickListener {
            OTPChannelsBottomSheet().apply {
                onChannelSelected = { channel ->
                    if (this@ChangePhoneFragment.viewModel.newPhone.getValidPhone() == null)
                        this@ChangePhoneFragment.activity?.toast(R.string.phone_not_valid, state = ToastState.STATE_ERROR)
                    else this@ChangePhoneFragment.viewModel.changePhone(channel)
                }
            }.show(childFragmentManager)
        }
    }
}
