/*
 * Shows an account-deletion screen that asks for confirmation and then calls deleteAccount on a
 * MoreViewModel shared with the host activity. The view model's deleteAccountResult LiveData
 * drives the button's progress state. On success the screen pops back to the more screen, clears
 * and refetches the more info, and clears the session. On error it shows the error message in a
 * toast. init runs viewModel.clear before observe subscribes to deleteAccountResult.
 */
package net.solmera.miswagstore.ui.fragments.account

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentAccountDeleteBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.fragments.more.MoreViewModel
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.showOptionDialog
import net.solmera.miswagstore.utilities.toast
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AccountDeleteFragment : BaseFragment<FragmentAccountDeleteBinding>(R.layout.fragment_account_delete) {
    /**
     * The owner is the activity, so this fragment and any other fragment of the same activity that
     * uses this owner receive the same MoreViewModel instance.
     */
    internal val viewModel by sharedViewModel<MoreViewModel>(owner = { ViewModelOwner.from(requireActivity(), requireActivity()) })

    override fun onCreateView() {
        super.onCreateView()
        init()
        observe()
        listener()
    }

    private fun init() {
        screenName = "account_delete"
        viewModel.clear()
        binding.deleteAccountButton.apply {
            setRedBackground()
            backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.red)
        }
    }

    private fun observe() {
        viewModel.deleteAccountResult.observe(viewLifecycleOwner) {
            // The progress indicator shows only while the result is Loading, and any other state,
            // including Success or Error, turns it off.
            binding.deleteAccountButton.inProgress = it is Results.Loading
            when (it) {
                is Results.Success -> {
                    it.data
                    // With inclusive set to false, navigation_more stays on the back stack and
                    // only the destinations above it are removed.
                    findNavController().popBackStack(R.id.navigation_more, false)
                    viewModel.clear()
                    viewModel.getMoreInfo(refresh = true)
                    SessionManager.clear()
                }

                is Results.Error -> activity?.toast(it.error.specificMessage, state = ToastState.STATE_ERROR)
                else -> Unit
            }
        }
    }

    private fun listener() {
        binding.deleteAccountButton.setOnClickListener {
            val message = getString(R.string.are_you_sure_you_want_to_delete_account)
            val title = getString(R.string.delete_account)
            val cancel = getString(R.string.cancel)
            // deleteAccount is passed as the dialog's confirm callback, so the button tap alone
            // does not start the deletion.
            context?.showOptionDialog(message, title, cancel, { viewModel.deleteAccount() })
        }
    }
}
