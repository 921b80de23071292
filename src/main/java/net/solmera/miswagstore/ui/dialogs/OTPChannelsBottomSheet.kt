/*
 * Shows the OTP delivery channels as a bottom sheet, using the shared AuthViewModel to load them
 * and a Compose view to list them. newInstance stores a refresh flag in the arguments.
 * onViewCreated binds the view, then init starts loading with that flag and observe reacts to each
 * otpChannelsResult. Picking a channel lowers viewModel.channelsTrails by one, passes the channel
 * to onChannelSelected and closes the sheet.
 */
package net.solmera.miswagstore.ui.dialogs

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.BottomSheetOtpChannelsBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.InfoContentResponse
import net.solmera.miswagstore.model.data_models.responses.auth.OTPChannel
import net.solmera.miswagstore.model.data_models.responses.auth.OTPInfo
import net.solmera.miswagstore.ui.base.BaseDialogFragment
import net.solmera.miswagstore.ui.dialogs.compose.OTPChannels
import net.solmera.miswagstore.ui.fragments_auth.AuthViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class OTPChannelsBottomSheet :
    BaseDialogFragment<BottomSheetOtpChannelsBinding>(R.layout.bottom_sheet_otp_channels) {

    companion object {
        fun newInstance(refresh: Boolean = true): OTPChannelsBottomSheet {
            return OTPChannelsBottomSheet().apply {
                arguments = bundleOf("refresh" to refresh)
            }
        }
    }

    /**
     * The caller must set this before the user picks a channel, since reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var onChannelSelected: ((String) -> Unit)
    private val viewModel: AuthViewModel by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = DataBindingUtil.bind(view)
        init()
        observe()
    }

    private fun init() {
        // Falls back to true only when arguments is null; a bundle without the key makes
        // getBoolean return false.
        val refresh = arguments?.getBoolean("refresh") ?: true
        viewModel.getChannels(refresh)
    }

    private fun observe() {
        // Tied to viewLifecycleOwner, so updates stop once this view is destroyed.
        viewModel.otpChannelsResult.observe(viewLifecycleOwner) { result ->
            if (result is Results.Success) {
                val channelsResponse = result.data
                binding?.composeView?.setContent {
                    OTPChannels(
                        phone = viewModel.phone,
                        channels = channelsResponse.content?.toList() ?: listOf(),
                        onSelection = {
                            viewModel.channelsTrails -= 1
                            onChannelSelected(it)
                            cancelDialog()
                        },
                        onDismissDialog = {
                            cancelDialog()
                        })
                }
            }
            if (result is Results.Error) {
                val exception = result.error
                // Empty content removes any picker drawn by an earlier success.
                binding?.composeView?.setContent {
                }
            }
            if (result is Results.Loading) {
                binding?.composeView?.setContent {
                }
            }
            // Runs for every result type after the branches above, so stateView always gets the
            // latest result.
            binding?.stateView?.setState(result)
        }
    }
}
