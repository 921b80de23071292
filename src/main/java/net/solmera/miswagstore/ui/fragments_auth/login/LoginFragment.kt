/*
 * Login screen that copies the typed phone and password into a shared AuthViewModel and reacts to
 * its loginResult. Text watchers mirror each edit into the view model, and the login button hands
 * the click to viewModel.login. The observer shows progress and locks the inputs while loading. On
 * success it stores the token and phone in SessionManager and leaves the auth flow; on error it
 * shows a toast. The view model is shared across auth screens, so its phone value outlives this
 * fragment and is restored into the field in init.
 */
package net.solmera.miswagstore.ui.fragments_auth.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionInflater
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentAuthLoginBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.blocks.AdjustEvents
import net.solmera.miswagstore.ui.fragments_auth.AuthViewModel
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.authPopBack
import net.solmera.miswagstore.utilities.openIntercom
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.ToastState
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LoginFragment : BaseFragment<FragmentAuthLoginBinding>(R.layout.fragment_auth_login) {
    private val viewModel: AuthViewModel by sharedViewModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared elements arriving at this screen animate with the platform move transition.
        sharedElementEnterTransition =
            TransitionInflater.from(context).inflateTransition(android.R.transition.move)
    }

    override fun onCreateView() {
        super.onCreateView()
        // Order matters: the old result is reset before observe attaches, and the phone is
        // restored before listener adds the watcher that writes back to viewModel.phone.
        init()
        observe()
        listener()
    }

    private fun init() {
        screenName = "login"
        viewModel.resetLoginResult()
        binding.phoneLayout.phoneEditText.setText(viewModel.phone)
    }

    private fun observe() {
        viewModel.loginResult.observe(viewLifecycleOwner) { results ->
            val isLoading = results is Results.Loading
            // Only Loading shows progress and disables both inputs; every other state, including
            // Success and Error, re-enables them.
            binding.loginButton.inProgress = isLoading
            binding.phoneLayout.phoneEditText.isEnabled = !isLoading
            binding.passwordEditText.isEnabled = !isLoading
            if (results is Results.Success) {
                val data = results.data
                // The session is saved before authPopBack navigates away using the view model's
                // finish action; activity?. skips navigation when the fragment is detached.
                SessionManager.setToken(data)
                SessionManager.phoneNumber = viewModel.phone
                activity?.authPopBack(findNavController(), viewModel.getFinishAction())
                Analytics.adjustEvent(AdjustEvents.LOGIN)
            }
            if (results is Results.Error) {
                val error = results.error
                // A null specificMessage still shows an error toast, with empty text.
                activity?.toast(error.specificMessage ?: "", state = ToastState.STATE_ERROR)
            }
        }
    }

    private fun listener() {
        binding.forgetPasswordButton.setOnClickListener {
            // Each view is paired with a transition name it shares with the reset-password
            // destination, so the phone field and button animate across.
            val extras = FragmentNavigatorExtras(
                binding.phoneLayout.phoneEditText to "authPhoneTransition",
                binding.loginButton to "authButtonTransition",
                binding.loginButton.textView to "textView",
                binding.loginButton.progressBar to "progressBar"
            )
            findNavController().navigate(
                R.id.actionResetPassword,
                null,
                animationOptions,
                extras
            )
        }
        binding.phoneLayout.phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.phone = s.toString()
            }
        })
        binding.passwordEditText.doAfterTextChanged {
            viewModel.password = it.toString()
        }
        binding.loginButton.setOnClickListener {
            // The clicked view goes to login, and the observer above reports the outcome through
            // loginResult.
            viewModel.login(it)
        }
        binding.needHelpButton.setOnClickListener {
            openIntercom()
        }
    }
}
