/*
 * Shows a bottom sheet for changing the cart quantity of one product size, using the product info
 * and name passed as fragment arguments. onViewCreated binds the view, then runs four steps in
 * order. init copies the size and variation data into a ProductViewModel and fills the labels.
 * observe shows a spinner and toasts for add and remove cart results, and listener wires the
 * counter and the two buttons. setFeatures may replace the button titles with remote feature
 * values. Each counter change is sent through the view model's addOrUpdateCart, and dismissing the
 * sheet runs an optional callback.
 */
package net.solmera.miswagstore.ui.dialogs

import android.view.View
import android.os.Bundle
import android.content.DialogInterface
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.BottomSheetUpdateCartBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.Titles
import net.solmera.miswagstore.model.data_models.responses.product.AddToCartInfo
import net.solmera.miswagstore.model.services.GrowthBook
import net.solmera.miswagstore.ui.base.BaseDialogFragment
import net.solmera.miswagstore.ui.fragments.product.ProductViewModel
import net.solmera.miswagstore.utilities.fromJson
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.intColorStateList
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.navigateOrBack
import net.solmera.miswagstore.utilities.noButtonTitle
import net.solmera.miswagstore.utilities.setOnNoClicked
import net.solmera.miswagstore.utilities.setOnYesClicked
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.yesButtonTitle
import org.koin.androidx.viewmodel.ext.android.viewModel

class UpdateCartBottomSheet : BaseDialogFragment<BottomSheetUpdateCartBinding>(R.layout.bottom_sheet_update_cart) {

    /**
     * Callers may leave this unset, because onDismiss checks whether it is initialized before
     * calling it.
     */
    lateinit var onDismissListener: () -> Unit
    private val viewModel by viewModel<ProductViewModel>()

    companion object {
        // The keys "info" and "productName" must match the ones read in init; otherwise both read
        // as null and the sheet falls back to quantity 0 with no stock limit.
        fun newInstance(info: AddToCartInfo, productName: String) = UpdateCartBottomSheet().apply {
            arguments = bundleOf(
                "info" to info,
                "productName" to productName
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding is set first because init, observe and listener all read it and do nothing when
        // it is null.
        binding = DataBindingUtil.bind(view)
        // init must run before listener, so the view model already holds the ids and starting
        // quantity when the first counter change calls addOrUpdateCart.
        init()
        observe()
        listener()
        setFeatures()
    }

    private fun init() {
        val info = arguments?.getParcelable<AddToCartInfo>("info")
        val productName = arguments?.getString("productName")

        // Without info the defaults are 0 in the cart, Int.MAX_VALUE in stock (no upper limit) and
        // empty size and variation ids.
        val qtyInCart = info?.size?.inCartQty ?: 0
        val qtyInStock = info?.size?.maxQty ?: Int.MAX_VALUE
        val sizeId = info?.size?.id ?: ""
        val variationId = info?.variation?.id ?: ""


        val hasName = !productName.isNullOrEmpty()
        val variationName: String = info?.variation?.title ?: ""
        val color: String = info?.variation?.color ?: ""
        val colorTitle: String = info?.variation?.labelGroup ?: ""

        val hasVariationName: Boolean = variationName.isNotEmpty()
        val hasColor: Boolean = color.isNotEmpty()
        // The group title needs something to label; for example, labelGroup "Color" with an empty
        // title and an empty color stays hidden.
        val hasColorGroupTitle: Boolean = colorTitle.isNotEmpty() && (hasVariationName || hasColor)

        val size: String = info?.size?.title ?: ""
        val sizeTitle: String = info?.size?.labelGroup ?: ""

        val hasSize: Boolean = size.isNotEmpty()
        // As with the color group, the size title shows only when a size value exists.
        val hasSizeTitle: Boolean = sizeTitle.isNotEmpty() && hasSize

        val imageUrl = info?.variation?.image

        viewModel.maxQuantity = qtyInStock
        viewModel.variationId = variationId
        // sizeInCart keeps the starting cart quantity, while quantity starts at the same value and
        // then follows the counter; for example, 2 in the cart becomes quantity 3 after one
        // increase.
        viewModel.sizeInCart = qtyInCart
        viewModel.quantity = qtyInCart
        viewModel.sizeId = sizeId

        binding?.let {
            it.countView.setQty(qtyInCart, qtyInStock)
            it.titleTextView.isVisible = hasName
            it.variationTextView.isVisible = hasVariationName
            it.variationTitleTextView.isVisible = hasColorGroupTitle
            it.variationContainer.isVisible = hasColorGroupTitle
            it.titleTextView.text = productName ?: ""
            it.variationTextView.text = variationName
            it.variationTitleTextView.text = colorTitle
            it.sizeTextView.isVisible = hasSize
            it.sizeTitleTextView.isVisible = hasSizeTitle
            it.sizeTextView.text = size
            it.sizeTitleTextView.text = sizeTitle
            it.colorView.isVisible = hasColor
            it.colorView.backgroundTintList = intColorStateList(color)
            it.itemImageView.loadCoil(imageUrl)
            // The container starts hidden every time the sheet opens.
            it.container.gone()
        }
    }

    private fun observe() {
        // The add and remove observers are handled the same way: the counter is disabled while a
        // request loads, so no new change is sent before the result arrives.
        viewModel.addCartResult.observe(viewLifecycleOwner) {
            val loading = it is Results.Loading
            binding?.countView?.isEnabled = !loading
            binding?.progressBar?.isVisible = loading
            if (it is Results.Success) {
                activity?.toast(getString(R.string.cart_updated), state = ToastState.STATE_SUCCESS)
            }
            if (it is Results.Error) {
                // A null error message still shows an error toast, with empty text.
                activity?.toast(it.error.specificMessage ?: "", state = ToastState.STATE_ERROR)
            }
        }
        viewModel.removeCartResult.observe(viewLifecycleOwner) {
            val loading = it is Results.Loading
            binding?.countView?.isEnabled = !loading
            binding?.progressBar?.isVisible = loading
            if (it is Results.Success) {
                activity?.toast(getString(R.string.cart_updated), state = ToastState.STATE_SUCCESS)
            }
            if (it is Results.Error) {
                activity?.toast(it.error.specificMessage ?: "", state = ToastState.STATE_ERROR)
            }
        }
    }

    private fun listener() {

        binding?.let {
            // Every counter change stores the new number before asking the view model to update
            // the cart.
            it.countView.countChangeClickListener(false) { number ->
                viewModel.quantity = number
                viewModel.addOrUpdateCart()
            }

            // The yes button opens the cart destination; the no button dismisses the sheet, which
            // also triggers onDismiss.
            it.yesNoButton.setOnYesClicked {
                findNavController().navigateOrBack(R.id.navigation_cart)
            }

            it.yesNoButton.setOnNoClicked {
                dismiss()
            }
        }
    }

    private fun setFeatures() {
        // Feature values use lowercase language keys; Titles expects the uppercase ones
        GrowthBook.performGrowthBookFeature(
            viewLifecycleOwner,
            GrowthBook.GrowthFeatureId.BOTTOM_SHEET_CART,
            { featureString ->
                val titles = fromJson(
                    featureString.toString()
                        .replace("\"ar\"", "\"AR\"")
                        .replace("\"en\"", "\"EN\"")
                        .replace("\"kr\"", "\"KU\"")
                        .replace("\"ku\"", "\"KU\""),
                    Titles::class.java
                )?.titleTranslated().orEmpty()
                if (titles.isNotEmpty()) binding?.yesNoButton?.yesButtonTitle(titles)
            }, {}
        )
        // Works the same way as the yes-button feature above, but reads BOTTOM_SHEET_CONTINUE and
        // sets the no-button title.
        GrowthBook.performGrowthBookFeature(
            viewLifecycleOwner,
            GrowthBook.GrowthFeatureId.BOTTOM_SHEET_CONTINUE,
            { featureString ->
                val titles = fromJson(
                    featureString.toString()
                        .replace("\"ar\"", "\"AR\"")
                        .replace("\"en\"", "\"EN\"")
                        .replace("\"kr\"", "\"KU\"")
                        .replace("\"ku\"", "\"KU\""),
                    Titles::class.java
                )?.titleTranslated().orEmpty()
                if (titles.isNotEmpty()) binding?.yesNoButton?.noButtonTitle(titles)
            }, {}
        )
    }

    /**
     * The listener runs after the base dismissal, and only when a caller has set it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (::onDismissListener.isInitialized) {
            onDismissListener.invoke()
        }
    }

}
