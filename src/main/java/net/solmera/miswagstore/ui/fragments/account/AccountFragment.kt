/*
 * Shows the account screen and routes each row to its own navigation destination. Logout goes
 * through a confirmation dialog and then calls MoreViewModel.logout(). That view model comes from
 * sharedViewModel, so it is shared beyond this fragment. logoutResult drives the logout row's
 * enabled state, its progress bar, leaving the screen and an error toast. onCreateView sets up
 * state before observing, then attaches the click listeners.
 */
package net.solmera.miswagstore.ui.fragments.account

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentAccountBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.fragments.more.MoreViewModel
import net.solmera.miswagstore.utilities.RequestState
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.getValidPhone
import net.solmera.miswagstore.utilities.showOptionDialog
import net.solmera.miswagstore.utilities.toast
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AccountFragment : BaseFragment<FragmentAccountBinding>(R.layout.fragment_account) {

    internal val viewModel: MoreViewModel by sharedViewModel()

    override fun onCreateView() {
        super.onCreateView()
        init()
        observe()
        listener()
    }

    private fun init() {
        screenName = "account"
        // Shows the stored phone, formatted by getValidPhone, as the hint, or nothing when no
        // phone is stored.
        binding.changePhoneCell.hint = SessionManager.phoneNumber?.let { getValidPhone(it) } ?: ""
        viewModel.clear()
    }

    private fun observe() {
        viewModel.logoutResult.observe(viewLifecycleOwner) {
            // While logout is loading, the row and its arrow are disabled so it cannot be tapped
            // again, and the spinner is shown.
            val isLoading = it is Results.Loading
            binding.logoutCell.isEnabled = !isLoading
            binding.logoutCell.arrowEnabled = !isLoading
            binding.logoutProgressBar.visibility = if (isLoading) View.VISIBLE else View.GONE

            if (it is Results.Success) {
                findNavController().popBackStack()
            }
            // On an error the screen is popped unless the error is NO_INTERNET, in which case the
            // user stays here to retry. The error toast is shown in both cases.
            if (it is Results.Error) {
                if (it.state != RequestState.NO_INTERNET) {
                    findNavController().popBackStack()
                }
                activity?.toast(it.error.specificMessage, state = ToastState.STATE_ERROR)
            }
        }
    }

    private fun listener() {
        with(binding) {
            mainInfoCell.setOnClickListener {
                findNavController().navigate(
                    R.id.actionEditAccount, null, animationOptions
                )
            }
            changePhoneCell.setOnClickListener {
                findNavController().navigate(
                    R.id.change_phone_navigation, null, animationOptions
                )
            }
            changePasswordCell.setOnClickListener {
                // Passes setPhone = true as an argument to the change-password graph.
                val bundle = bundleOf("setPhone" to true)
                findNavController().navigate(
                    R.id.change_password_navigation, bundle, animationOptions
                )
            }
            // Logout is only called if the user accepts the dialog. Cancel does nothing.
            logoutCell.setOnClickListener {
                context?.showOptionDialog(
                    getString(R.string.are_you_sure_you_want_to_logout),
                    getString(R.string.logout),
                    getString(R.string.cancel),
                    onClickAccept = { viewModel.logout() }
                )

            }
            deleteAccountCell.setOnClickListener {
                findNavController().navigate(
                    R.id.actionAccountDelete, null, animationOptions
                )
            }
        }
    }

}
