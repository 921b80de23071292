/*
 * Collects a phone number, requests a password-reset code through a channel picked in a bottom
 * sheet, and opens the OTP screen once that request succeeds. The phone lives in the
 * activity-scoped AuthViewModel, seeded from the session only when empty and updated on every
 * edit, while forgetPassResult drives loading state, navigation and error toasts.
 */
package net.solmera.miswagstore.ui.fragments_auth.reset

import android.os.Bundle
import android.transition.TransitionInflater
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentAuthResetPassBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.dialogs.OTPChannelsBottomSheet
import net.solmera.miswagstore.ui.fragments_auth.AuthViewModel
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.getValidPhone
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.ToastState
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ResetPassFragment :
    BaseFragment<net.solmera.miswagstore.databinding.FragmentAuthResetPassBinding>(R.layout.fragment_auth_reset_pass) {

    internal val viewModel: AuthViewModel by sharedViewModel()


    /**
     * Shared elements arriving from the previous screen use the platform move transition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedElementEnterTransition =
            TransitionInflater.from(context).inflateTransition(android.R.transition.move)
    }

    /**
     * init runs before listener, so the setText in init does not reach the text watcher.
     */
    override fun onCreateView() {
        super.onCreateView()
        init()
        observe()
        listener()
    }

    private fun init() {
        // A missing or invalid session phone becomes an empty string.
        val phone = SessionManager.phoneNumber?.let { getValidPhone(it) } ?: ""
        // Keeps a number the shared view model already holds, such as one typed before the view
        // was recreated.
        if (viewModel.phone.isEmpty()) viewModel.phone = phone
        screenName = "reset_password"
        binding.phoneEditText.setText(getValidPhone(viewModel.phone) ?: "")
        // Account's change-password entry has no action to run afterwards; one left from an
        // earlier auth flow is dropped.
        if (arguments?.getBoolean("setPhone") == true) viewModel.setFinishAction(null)
        viewModel.resetForgetResult()
    }

    private fun listener() {
        // Stores the raw text; it is only validated once a channel is chosen.
        binding.phoneEditText.doAfterTextChanged {
            viewModel.phone = it.toString()
        }
        binding.continueButton.setOnClickListener { view ->
            OTPChannelsBottomSheet().apply {
                // An invalid phone shows an error toast and sends nothing; otherwise the clicked
                // button view and the channel go to forgetPassword.
                onChannelSelected = { channel ->
                    if (getValidPhone(this@ResetPassFragment.viewModel.phone) == null) this@ResetPassFragment.activity?.toast(R.string.phone_not_valid, state = ToastState.STATE_ERROR) else
                        this@ResetPassFragment.viewModel.forgetPassword(view, channel)

                }
            }.show(childFragmentManager)
        }
    }

    private fun observe() {
        viewModel.forgetPassResult.observe(viewLifecycleOwner) {
            // Loading disables the phone field and shows the button's progress; every other state
            // turns both back.
            val isInProgress = it is Results.Loading
            val extras = FragmentNavigatorExtras(
                binding.continueButton to "authButtonTransition",
                binding.continueButton.textView to "textView",
                binding.continueButton.progressBar to "progressBar",
            )

            binding.phoneEditText.isEnabled = !isInProgress
            binding.continueButton.inProgress = isInProgress
            if (it is Results.Success) {
                // Flag left on the shared view model before moving to the OTP screen.
                viewModel.isReset = true
                findNavController().navigate(
                    R.id.actionResetOTP,
                    null,
                    animationOptions
                )
            }
            if (it is Results.Error) {
                // A null specific message shows an empty toast.
                activity?.toast(it.error.specificMessage ?: "", state = ToastState.STATE_ERROR)
            }
        }
    }
}
