/*
 * A bottom sheet where the user picks a color variation and a size for a product, sets a quantity
 * and adds it to the cart. On creation it reads its arguments, asks its ProductViewModel to load
 * variations, and inserts two ProductVariationBlockView rows into the layout. Two observers drive
 * the screen. Results from variationResult set the loading states and rebind the rows. Results
 * from addCartResult show a toast and close the sheet on success. Row clicks go through
 * localActionClickListener, which writes the selection into the view model that the Yes button
 * later sends with addOrUpdateCart.
 */
package net.solmera.miswagstore.ui.dialogs

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.BottomSheetProductVariationBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.ui.base.BaseDialogFragment
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductVariationBlockView
import net.solmera.miswagstore.ui.fragments.product.ProductViewModel
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.setOnNoClicked
import net.solmera.miswagstore.utilities.setOnYesClicked
import net.solmera.miswagstore.utilities.setYesInProgress
import net.solmera.miswagstore.utilities.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductVariationBottomSheet : BaseDialogFragment<BottomSheetProductVariationBinding>(R.layout.bottom_sheet_product_variation) {
    private val viewModel by viewModel<ProductViewModel>()

    private lateinit var variationsView: ProductVariationBlockView
    private lateinit var sizesView: ProductVariationBlockView
    private var sourceBlockId: String? = null
    /**
     * Set when the fragment object is built, so timeInSeconds counts from then. For example, 2500
     * ms later it gives 2.5f.
     */
    private var startTime = System.currentTimeMillis()
    private val timeInSeconds: Float get() = (System.currentTimeMillis() - startTime) / 1000f

    /**
     * The trailing Unit makes the lambda's type (Action) -> Unit, which is what the block views'
     * actionClickListener takes.
     */
    private val localActionClickListener = { action: Action ->
        if (action.target == ActionType.LOCAL_VARIATION_SIZE.target) {
            val sizeId = action.map["id"] as? String ?: ""
            // Only an Int passes this cast. Any other number type gives null, which falls back to
            // a maximum of 30 on the next lines.
            val qty = action.map["max_qty"] as? Int
            viewModel.sizeId = sizeId
            viewModel.maxQuantity = qty ?: 30
            viewModel.quantity = 1
            // The count resets to 1 and takes the new size's limit. That limit may be null when
            // max_qty was missing.
            binding?.countView?.setQty(1, qty)
        }
        else if (action.target == ActionType.LOCAL_VARIATION_COLOR.target) {
            val variationId = action.map["id"] as? String ?: ""
            // The first color selection only records the id; later changes reload the variations
            val noColorSelected = viewModel.bottomVariationId == null
            viewModel.bottomVariationId = variationId
            // The size is cleared on every color change, so a size from the previous color is
            // never sent to the cart.
            viewModel.sizeId = ""
            if (!noColorSelected) viewModel.getVariations(true)
        }
        Unit
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind(view)
        init(); observe(); listener()
    }

    private fun init() {
        val title = arguments?.getString("title") ?: ""
        val variationId = arguments?.getString("variationId") ?: ""
        // This falls back to "" rather than null, so after init sourceBlockId is never null.
        sourceBlockId = arguments?.getString("sourceBlockId") ?: ""
        viewModel.variationId = variationId

        viewModel.quantity = 1
        variationsView = ProductVariationBlockView(requireContext(), BlocksEnum.PRODUCT_VARIATIONS, null)
        sizesView = ProductVariationBlockView(requireContext(), BlocksEnum.PRODUCT_VARIATIONS, null)
        viewModel.getVariations(); binding?.apply {
            titleTextView.text = title
            // Indexes 2 and 3 require the container to already hold at least two children, or
            // addView throws.
            container.addView(variationsView, 2)
            container.addView(sizesView, 3)
        }

    }

    private fun observe() {
        viewModel.variationResult.observe(viewLifecycleOwner) { res ->
            val loading = res is Results.Loading
            binding?.apply {
               // Once a color is chosen, only the sizes row shows progress. The first load instead
               // goes through stateView and hides the count, colors and buttons.
               if (!viewModel.bottomVariationId.isNullOrEmpty()) run {
                   binding?.sizesProgressView?.visibility = if (loading) View.VISIBLE else View.GONE
                   sizesView.visibility = if (!loading) View.VISIBLE else View.GONE
                } else run {
                    stateView.setState(res)
                    countContainer.visibility = if (loading) View.GONE else View.VISIBLE
                    variationsView.visibility = if (loading) View.GONE else View.VISIBLE
                    yesNoButton.root.visibility = if (loading) View.GONE else View.VISIBLE
                    sizesView.visibility = if (!loading) View.VISIBLE else View.GONE
                }
            }

            if (res is Results.Success) {
                res.data.info?.let { info ->
                    viewModel.sizeInCart = 0
                    viewModel.quantity = 1
                    binding?.countView?.setQty(1, viewModel.maxQuantity)
                    // The colors row is rebound only when the list is non-empty, so a reload that
                    // returns no variations keeps the existing colors. The sizes row is always
                    // rebound.
                    if (!info.variations.isNullOrEmpty()) variationsView.bind(
                        title = info.variationTitle,
                        itemList = info.variations,
                        actionClickListener = localActionClickListener
                    )
                    sizesView.bind(
                        title = info.sizeTitle,
                        itemList = info.sizes,
                        actionClickListener = localActionClickListener
                    )
                }
            }

        }
        viewModel.addCartResult.observe(viewLifecycleOwner) { res ->
            val loading = res is Results.Loading
            // The counter is disabled while the cart request is loading so the quantity cannot
            // change mid-request.
            binding?.countView?.isEnabled = loading.not()
            binding?.yesNoButton?.setYesInProgress(loading)
            if (res is Results.Success) {
                res.data
                context?.toast(getString(R.string.cart_updated), state = ToastState.STATE_SUCCESS)
                dismiss()
            }
            // An error without a specific message shows an empty toast text.
            if (res is Results.Error) context?.toast(res.error.specificMessage ?: "", state = ToastState.STATE_ERROR)


        }

    }

    private fun listener() {
        binding?.apply {
            countView.countChangeClickListener(ignoreRageClicks = false) { newCount ->
                viewModel.quantity = newCount
            }

            yesNoButton.setOnYesClicked {
                val map = mutableMapOf<String, Any>()
                val screenName = arguments?.getString("screenName") ?: ""
                val screenId = arguments?.getString("screenId") ?: ""
                map["screen_id"] = screenId
                map["screen_name"] = screenName
                map["variation_id"] = viewModel.variationId
                map["size_id"] = viewModel.sizeId
                map["quantity"] = viewModel.quantity
                map["time"] = timeInSeconds
                // Because init stores "" when the argument is absent, block_id_source is always
                // added, possibly empty.
                sourceBlockId?.let { map["block_id_source"] = it }
                Analytics.trackEvent("Product Bottom Sheet Added", map)
                // The request uses the variationId, sizeId and quantity held in the view model.
                // Its result arrives through the addCartResult observer.
                viewModel.addOrUpdateCart()
            }
            yesNoButton.setOnNoClicked {
                dismiss()
            }
            closeImageView.setOnClickListener { dismiss() }
            // Tapping the state view retries the initial load.
            stateView.setOnStateClickListener { viewModel.getVariations() }
        }


    }
    companion object {
        /**
         * The values go into the fragment arguments, which survive fragment re-creation. They are
         * read back in init and in the Yes handler.
         */
        fun newInstance(
            variationId: String,
            title: String,
            screenName: String,
            screenId: String,
            sourceBlockId: String? = null,
        ): ProductVariationBottomSheet {
            val fragment = ProductVariationBottomSheet()
            val b = bundleOf()
            b.putString("sourceBlockId", sourceBlockId)
            b.putString("variationId", variationId)
            b.putString("screenName", screenName)
            b.putString("screenId", screenId)
            b.putString("title", title)
            fragment.arguments = b
            return fragment
        }
    }

}
