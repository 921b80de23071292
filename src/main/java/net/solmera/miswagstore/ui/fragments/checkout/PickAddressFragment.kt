/*
 * Collects a delivery city, address and phone for checkout and moves to the checkout screen once
 * the location update succeeds. init fills the fields from a LocationInfo passed under "info" and
 * copies the same values into the CheckoutViewModel. Text watchers and the city picker then keep
 * those view-model fields current as the user edits. Pressing continue checks the fields and calls
 * updateLocationInfo, whose outcome arrives through locationResult. A window-insets listener is
 * attached in onResume and removed in onPause.
 */
package net.solmera.miswagstore.ui.fragments.checkout

import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentPickAddressBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.checkout.LocationInfo
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.dialogs.SelectorBottomSheet
import net.solmera.miswagstore.utilities.formatPriceModel
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.getValidPhone
import net.solmera.miswagstore.utilities.navigateOrBack
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.ToastState
import org.koin.androidx.viewmodel.ext.android.viewModel

class PickAddressFragment : BaseFragment<FragmentPickAddressBinding>(R.layout.fragment_pick_address){
    
    /**
     * The continue check reads only orderCity, orderAddress and orderPhone here, never the edit
     * texts directly.
     */
    val viewModel by viewModel<CheckoutViewModel>()

    // Keeps the content above the keyboard while it is shown
    private val insetListener: (View, WindowInsetsCompat) -> WindowInsetsCompat = { view, insets ->
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val diff = 56.toDp()
        val fixedHeight = if(imeVisible) imeHeight - diff else 0
        binding.contentContainer.updatePadding(bottom = fixedHeight)
        insets
    }

    override fun onCreateView() {
        super.onCreateView()
        // init runs before listener attaches the text watchers, so its setText calls do not reach
        // the view model; init therefore sets the view-model fields itself.
        init()
        observe()
        listener()
    }

    private fun init(){
        screenName = "edit_address"
        // Falls back to an empty string when the session has no number or getValidPhone yields
        // null.
        val defaultPhone = SessionManager.phoneNumber?.getValidPhone() ?: ""
        val locationInfo = arguments?.getParcelable<LocationInfo>("info")
        val city = locationInfo?.city
        // Phone priority is the passed info's valid phone, then the session phone, then an empty
        // string.
        val phone = locationInfo?.phoneNumber?.getValidPhone() ?: defaultPhone
        val address = locationInfo?.address

        binding.phoneEditText.setText(phone)
        binding.addressEditText.setText(address ?: "")
        binding.provinceEditText.setText(city?.name ?: "")

        // With no passed info the city id is null, so continue asks the user to pick a city first.
        viewModel.orderCity = city?.id
        viewModel.orderPhone = phone
        viewModel.orderAddress = address

        // The province picker reads citiesResult when tapped; until that result is a Success the
        // sheet opens with no options.
        viewModel.getCities()

        Log.d("SOLMERA_TAG", "location info: $locationInfo")
    }

    private fun observe(){
        viewModel.locationResult.observe(viewLifecycleOwner){ response ->
            val isLoading = response is Results.Loading
            Log.d("SOLMERA_TAG", "location result: $response")

            binding.apply {
                stateView.setState(response)
                continueButtonView.inProgress = isLoading
                // Only a Success triggers navigation, passing its data under "checkoutResponse".
                if(response is Results.Success){
                    val bundle = bundleOf(
                        "checkoutResponse" to response.data
                    )
                    findNavController().navigateOrBack(R.id.navigation_checkout, bundle, animationOptions)
                }
            }
        }
    }

    private fun listener(){

        binding.apply {

            continueButtonView.setOnClickListener {
                // Checks run in order and only the first failure is shown. The empty-phone check
                // comes before the validity check so each case gets its own message.
                if(viewModel.orderCity.isNullOrEmpty())
                    activity?.toast(R.string.select_city_first, state = ToastState.STATE_ERROR)
                else if(viewModel.orderAddress.isNullOrEmpty())
                    activity?.toast(R.string.enter_address_first, state = ToastState.STATE_ERROR)
                else if(viewModel.orderPhone.isNullOrEmpty())
                    activity?.toast(R.string.enter_phone_first, state = ToastState.STATE_ERROR)
                else if(viewModel.orderPhone?.getValidPhone().isNullOrEmpty())
                    activity?.toast(R.string.phone_not_valid, state = ToastState.STATE_ERROR)
                else{
                    viewModel.updateLocationInfo()
                }
            }

            phoneEditText.doAfterTextChanged {
                // Stored as typed; it is validated only when continue is pressed.
                viewModel.orderPhone = it.toString()
            }

            addressEditText.doAfterTextChanged {
                viewModel.orderAddress = it.toString()
            }

            provinceEditText.setOnClickListener {
                val text = getString(R.string.pick_city)
                val citiesResponse = viewModel.citiesResult.value
                val cities = if (citiesResponse is Results.Success) citiesResponse.data?.cities else null
                // Each title is the city name, two spaces, then the formatted price if any; a
                // missing id becomes an empty string.
                val citiesMap = cities?.map {
                    SelectorBottomSheet.Option(
                        it.id ?: "", "${it.name}  ${it.price?.formatPriceModel() ?: ""}"
                    )
                } ?: emptyList()

                val sheet = SelectorBottomSheet.newInstance(
                    text, ArrayList(citiesMap)
                )
                // The options were built from cities in the same order, so position picks the
                // matching city's id.
                sheet.clickListener = { option, position ->
                    binding.provinceEditText.setText(option.title)
                    viewModel.orderCity = cities?.getOrNull(position)?.id
                }
                sheet.show(childFragmentManager, "meow")
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the listener stops it from touching the binding while the fragment is not in
        // front.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView, null)
    }

    override fun onResume() {
        super.onResume()
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView, insetListener)
    }
}
