/*
 * Runs the sign-up screen: it collects a phone number and password, asks for an OTP channel,
 * validates the input, then starts registration and moves to the OTP step when it succeeds. The
 * text fields write into the shared view model as the user types. The continue button opens a
 * channel picker, and its callback validates those stored values before calling register. The
 * observer on registerResult locks the inputs while loading, saves customerId and navigates on
 * success, or shows a toast on error.
 */
package net.solmera.miswagstore.ui.fragments_auth.signup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionInflater
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentAuthSignupBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.auth.SignupData
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.dialogs.OTPChannelsBottomSheet
import net.solmera.miswagstore.ui.fragments_auth.AuthViewModel
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.getValidPhone
import net.solmera.miswagstore.utilities.openIntercom
import net.solmera.miswagstore.utilities.toast

class SignupFragment : BaseFragment<FragmentAuthSignupBinding>(R.layout.fragment_auth_signup) {

    /**
     * The owner is the host activity, so every fragment in that activity that resolves
     * AuthViewModel this way gets this same instance, with its phone, password and customerId.
     */
    private val viewModel: AuthViewModel by sharedViewModel(
        owner = {
            ViewModelOwner.from(
                requireActivity(),
                requireActivity()
            )
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the platform move transition to animate views whose transition names match those of
        // the screen that navigated here.
        sharedElementEnterTransition = TransitionInflater
            .from(context)
            .inflateTransition(android.R.transition.move)
    }

    override fun onCreateView() {
        super.onCreateView()

        init()
        observe()
        listener()
    }

    private fun init() {
        screenName = "signup"
        // This runs before observe() attaches to registerResult.
        viewModel.resetRegisterResult()
        // listener() adds the phone TextWatcher later, so this prefill does not fire it and does
        // not write back to viewModel.phone.
        binding.phoneLayout.phoneEditText.setText(viewModel.phone)
    }

    private fun observe() {
        viewModel.registerResult.observe(viewLifecycleOwner) {
            // While loading, the phone and password fields are disabled and the button shows
            // progress; any other result re-enables them.
            val loading = it is Results.Loading
            binding.phoneLayout.phoneEditText.isEnabled = !loading
            binding.continueButton.inProgress = loading
            binding.passwordEditText.isEnabled = !loading

            if (it is Results.Success<*>) {
                // This cast lets it.data.customerId be read below; a success payload of any other
                // type throws ClassCastException here.
                it.data as SignupData
                FragmentNavigatorExtras(
                    binding.continueButton to "authButtonTransition",
                    binding.continueButton.textView to "textView",
                    binding.continueButton.progressBar to "progressBar"
                )
                viewModel.isReset = false
                // A null customerId is stored as an empty string, so the field is never null.
                viewModel.customerId = it.data.customerId ?: ""

                findNavController().navigate(
                    R.id.actionSignupOTP,
                    null,
                    animationOptions
                )
            }

            // A null specificMessage is passed to toast as an empty string.
            if (it is Results.Error)
                activity?.let { ctx ->
                    ctx.toast(it.error.specificMessage ?: "", state = ToastState.STATE_ERROR)
                }
        }
    }

    private fun listener() {
        binding.continueButton.setOnClickListener { view ->
            val channelsBottomSheet = OTPChannelsBottomSheet().apply {
                // Validation runs only once a channel is picked, and it reads the view model
                // rather than the fields. For example, a valid phone with the 7-character password
                // "abcdefg" shows pass_too_short and does not call register. An 8-character
                // password passes.
                onChannelSelected = { channel ->
                    if (viewModel.phone.getValidPhone() == null)
                        this@SignupFragment.activity?.let { ctx ->
                            ctx.toast(R.string.phone_not_valid, state = ToastState.STATE_ERROR)
                        }
                    else if (viewModel.password.length < 8)
                        this@SignupFragment.activity?.let { ctx ->
                            ctx.toast(R.string.pass_too_short, state = ToastState.STATE_ERROR)
                        }
                    else
                        viewModel.register(view, channel)
                }
            }
            // The sheet is shown with childFragmentManager, so it is tied to this fragment's
            // lifecycle.
            channelsBottomSheet.show(childFragmentManager)
        }

        // Each edit overwrites viewModel.password, so the check at channel selection sees the
        // latest text.
        binding.passwordEditText.doAfterTextChanged {
            viewModel.password = it.toString()
        }

        // Only afterTextChanged has a body; the other two callbacks are empty so the TextWatcher
        // interface is fully implemented.
        binding.phoneLayout.phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.phone = s.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        binding.needHelpButton.setOnClickListener {
            openIntercom()
        }
    }
}
