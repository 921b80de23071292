/*
 * Lets the user set a new password through an AuthViewModel scoped to the hosting activity. Typing
 * copies the text into the view model, and the button calls changePass. The observer on
 * changePassResult shows progress, saves the returned token and the view model's phone in
 * SessionManager on success, then pops back using the view model's finish action.
 */
package net.solmera.miswagstore.ui.fragments_auth.new_pass

import android.os.Bundle
import android.transition.TransitionInflater
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentAuthNewPassBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.fragments_auth.AuthViewModel
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.authPopBack
import net.solmera.miswagstore.utilities.toast
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class NewPassFragment : BaseFragment<FragmentAuthNewPassBinding>(R.layout.fragment_auth_new_pass) {
    /**
     * The activity is the owner, so fragments of the same activity that request it this way get
     * this same instance.
     */
    private val viewModel: AuthViewModel by sharedViewModel(owner = { ViewModelOwner.from(requireActivity(), requireActivity()) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Animates shared elements into place with the platform move transition.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
    }

    override fun onCreateView() {
        super.onCreateView()
        init()
        observe()
        listener()
    }

    private fun init() {
        screenName = "new_password"
        // Called before observe(); LiveData hands its latest value to a new observer.
        viewModel.resetNewPassResult()
    }

    private fun observe() {
        //changePass
        viewModel.changePassResult.observe(viewLifecycleOwner, Observer { results ->
            val isLoading = results is Results.Loading
            // Any result other than Loading turns progress off and re-enables editing.
            binding.continueButton.inProgress = isLoading
            binding.newPassEditText.isEnabled = !isLoading
            if (results is Results.Success) {
                SessionManager.setToken(results.data)
                SessionManager.phoneNumber = viewModel.phone
                activity?.authPopBack(findNavController(), viewModel.getFinishAction())
            }
            if (results is Results.Error) {
                // Falls back to an empty message when specificMessage is null.
                activity?.toast(results.error.specificMessage ?: "", state = ToastState.STATE_ERROR)
            }
        })
    }

    private fun listener() {
        binding.newPassEditText.doAfterTextChanged { viewModel.password = it.toString() }
        binding.continueButton.setOnClickListener { view -> viewModel.changePass(view) }
    }
}
