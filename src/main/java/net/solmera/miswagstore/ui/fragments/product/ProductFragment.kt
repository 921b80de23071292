/*
 * Shows one product as a scrolling list of server-sent blocks, with a footer of buttons for cart,
 * wishlist and other actions. init reads the variation and size ids from the navigation arguments
 * and seeds ProductViewModel, then requests the product. observe redraws the screen from the view
 * model's product, cart and post-request LiveData. listener wires user input back into view model
 * calls. Block clicks, footer clicks and post-request replies all go through
 * localActionClickListener, which updates the view model's size, quantity and variation before the
 * footer and cart views are swapped. init, observe and listener must run in that order, because
 * observe and listener use the views that init builds.
 */
package net.solmera.miswagstore.ui.fragments.product

import android.util.Log
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateMarginsRelative
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.airbnb.paris.utils.toColorStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentProductBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.dto.ProductWebDTO
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.product.AddToCartInfo
import net.solmera.miswagstore.model.data_models.responses.product.ProductButton
import net.solmera.miswagstore.model.data_models.responses.product.ProductButtonList
import net.solmera.miswagstore.model.data_models.responses.product.ProductDimen
import net.solmera.miswagstore.model.data_models.responses.product.ProductInfo
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.adapters.BlocksAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.ui.custom_views.AddToCartButton
import net.solmera.miswagstore.ui.custom_views.ProductButtonView
import net.solmera.miswagstore.ui.dialogs.UpdateCartBottomSheet
import net.solmera.miswagstore.utilities.BlockLinearLayoutManager
import net.solmera.miswagstore.utilities.ImpressionsListener
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductFragment : BaseFragment<FragmentProductBinding>(R.layout.fragment_product) {

    /**
     * The lazy delegate holds off building the adapter until init runs, when viewModel and
     * localActionClickListener already exist. As a fragment property, the adapter outlives view
     * recreation, so its blocks are still there when the user comes back to this screen.
     */
    private val blocksAdapter: BlocksAdapter by lazy {
        BlocksAdapter(viewModel).apply {
            actionClickListener = localActionClickListener  // Use the local listener
            // A failed page retries with the same getProduct(true) call used by pull to refresh.
            onPageRetryClicked = { viewModel.getProduct(true) }
        }
    }

    /**
     * Corner and border width of the favourite button, in that order. setFooter replaces them from
     * the server style, and setFavourite reads them on every redraw.
     */
    private var wishlistDimen = ProductDimen(10, 2)
    private val viewModel: ProductViewModel by viewModel()

    private lateinit var favouriteImageView: AppCompatImageView
    /**
     * Kept in step with the wishlist pool by the observer, so that setFooter can repaint the
     * button correctly after rebuilding the footer.
     */
    private var isFavourite: Boolean = false
    /**
     * Read from the incoming action's "block_id_source" entry, or empty if absent. It is copied
     * into the add-to-cart call and into wishlist actions.
     */
    private var sourceBlockId : String?= null

    private lateinit var addToCartButton: AddToCartButton

    override fun onCreateView() {
        init()
        observe()
        listener()
    }

    private fun init() {
        initViews()
        val previousBackStackEntry = findNavController().previousBackStackEntry
        val previousDestinationId =
            previousBackStackEntry?.destination?.label

        val action = arguments?.getParcelable<Action>("action")

        // Falls back in order: the action's actionId, then the "itemId" argument, then empty. For
        // example, with no action and itemId "V1", the variation id becomes "V1".
        val variationId = action?.actionId ?: arguments?.getString("itemId") ?: ""
        val sizeId = action?.map?.get("sizeId")?.toString() ?: arguments?.getString("sizeId") ?: ""
        screenName = "product_details"
        screenAlias = variationId
        sourceBlockId = action?.map?.get("block_id_source")?.toString() ?: ""


        // Initialize collectionMap
        val collectionMap: MutableMap<String, String> = mutableMapOf()
        // Access all properties from the SavedStateHandle
        val savedStateHandle = findNavController().previousBackStackEntry?.savedStateHandle

        // Copies only the String entries of the previous entry's saved state. Values of any other
        // type make get throw, and the catch skips them.
        savedStateHandle?.let { handle ->
            // Iterate through the keys in the SavedStateHandle and add them to the map
            handle.keys().forEach { key ->
                try {
                    // Attempt to get the value as a String
                    val value = handle.get<String>(key)
                    value?.let { collectionMap[key] = it }
                } catch (e: Exception) {
                    // values that are not strings are skipped
                }
            }
        }
        // Stored on the fragment as well as on the view model, because addCollectionProperties
        // later merges it into the "Product Loaded" analytics properties.
        this.collectionMap = collectionMap

        viewModel.algoliaMap = action?.map as Map<String, Any>?
        viewModel.collectionMap = collectionMap

        // The previous destination's label is split on "===", so "Home===42" gives id "42" and
        // name "Home". A label without "===" makes both the id and the name equal the whole label,
        // since substringAfter and substringBefore return the full string when the delimiter is
        // missing.
        viewModel.screenSourceId = previousDestinationId?.toString()?.substringAfter("===") ?: ""
        viewModel.screenSourceName = previousDestinationId?.toString()?.substringBefore("===") ?: ""
        // Clears the view model before the new ids are set, so that no size or variation from an
        // earlier product is kept.
        viewModel.clear()
        viewModel.sizeId = sizeId
        viewModel.variationId = variationId
        blocksAdapter.baseId = variationId
        // Prefetches up to 10 block children ahead while scrolling.
        binding.blocksRecyclerView.layoutManager = BlockLinearLayoutManager(requireContext()).apply {
            initialPrefetchItemCount = 10
        }
        binding.blocksRecyclerView.adapter = blocksAdapter

        // Fetches only when the kept adapter has no blocks. Otherwise a return to this screen
        // redraws from what is already loaded.
        if (blocksAdapter.isEmpty()) viewModel.getProduct()

        // Check the local wishlist state
        lifecycleScope.launch(Dispatchers.IO) {
            val wishList = isInFavourites(variationId)
            withContext(Dispatchers.Main) {
                setFavourite(wishList)
            }
        }
    }

    override fun onDestroyView() {
        // Saves the children's state before the view is torn down. The product observer restores
        // it after the next addAll.
        binding.blocksRecyclerView.saveRecyclerViewChildrenState(viewModel)
        super.onDestroyView()
    }

    private fun observe() {
        // Any change to the shared wishlist, including one made on another screen, repaints the
        // heart for the current variation.
        SessionManager.wishlistPool.observe(viewLifecycleOwner) {
            isFavourite = it.contains(viewModel.variationId)
            setFavourite(isFavourite)
        }

        viewModel.postRequestResult.observe(viewLifecycleOwner) { result ->
            val progressId = result.map["progressId"]
            var index: Int? = null // Initialize as null to indicate not found
            // Finds the footer button whose view id matches the request's "progressId" and stops
            // its spinner. If more than one matches, index ends on the last one.
            for (i in 0 until binding.bottomContainer.childCount) {
                val view = binding.bottomContainer.getChildAt(i)
                if (progressId is Int && view.id == progressId && view is ProductButtonView) {
                    index = i // Store the index of the child
                    view.inProgress = false
                }
            }
            when (result) {
                is Results.Success -> {
                    val data = result.data
                    val info = data.info
                    val action = info?.action
                    val button = info?.button
                    val event = info?.event
                    //impression
                    if (event != null) ImpressionsListener.trackEvent(event)

                    // A reply can carry its own action, which is dispatched exactly like a click.
                    action?.let { localActionClickListener.invoke(it) }
                    // The reply's button data restyles only the button that started the request.
                    // Fields missing from the reply leave that button's glyph, style and enabled
                    // state as they were.
                    if (button != null && index != null) {
                        val buttonView = binding.bottomContainer.getChildAt(index)
                        if (buttonView is ProductButtonView) {
                            buttonView.text = button.text ?: ""
                            button.glyph?.let { buttonView.loadImage(it) }
                            button.style?.let { buttonView.setStyle(it) }
                            button.disabled?.let { buttonView.setEnabled(!it) }
                        }
                    }
                }

                is Results.Error -> {
                }

                is Results.Loading -> {

                }
                else -> {}
            }

        }

        viewModel.addCartResult.observe(viewLifecycleOwner) { result ->
            val progress = result is Results.Loading
            // While a cart call is loading, the counter is locked. The separate progress view
            // spins only when the size is already in the cart, that is, when the counter rather
            // than the add button is shown.
            addToCartButton.countView.isEnabled = !progress
            addToCartButton.addToCartButton.inProgress = progress
            addToCartButton.progressView.inProgress = progress && (viewModel.sizeInCart ?: 0) > 0
            when (result) {
                is Results.Success -> {
                    val info = result.data.info
                    val sizeInCart = viewModel.sizeInCart ?: 0
                    val currentQty = info?.size?.inCartQty
                    val maxQty = info?.size?.maxQty
                    // Visibility follows viewModel.sizeInCart, while the counter's values come
                    // from the response size.
                    val inCart = sizeInCart > 0

                    // swap views
                    addToCartButton.addToCartButton.isVisible = !inCart
                    addToCartButton.countView.isVisible = inCart

                    addToCartButton.countView.setQty(currentQty, maxQty)
                    // Check If first add to cart
                    if (sizeInCart == 1) {
                        showItemDialog(info)
                    }
                }

                is Results.Error -> {
                    val error = result.error
                    activity?.toast(error.specificMessage, state = ToastState.STATE_ERROR)
                }

                is Results.Loading -> {
                }
                else -> {}
            }
        }


        viewModel.removeCartResult.observe(viewLifecycleOwner) { result ->
            val progress = result is Results.Loading
            // Mirrors the add-to-cart observer, except that success only swaps the add button and
            // the counter and opens no sheet.
            addToCartButton.countView.isEnabled = !progress
            addToCartButton.addToCartButton.inProgress = progress
            addToCartButton.progressView.inProgress = progress && (viewModel.sizeInCart ?: 0) > 0
            when (result) {
                is Results.Success -> {
                    val sizeInCart = viewModel.sizeInCart ?: 0
                    val inCart = sizeInCart > 0
                    // swap views
                    addToCartButton.addToCartButton.isVisible = !inCart
                    addToCartButton.countView.isVisible = inCart
                }

                is Results.Error -> {
                    val error = result.error
                    activity?.toast(error.specificMessage, state = ToastState.STATE_ERROR)
                }

                is Results.Loading -> {

                }
                else -> {}
            }
        }

        viewModel.productResult.observe(viewLifecycleOwner) { result ->
            val isLoading = result is Results.Loading
            // Taken before addAll runs, so on the first load hasContent is false and stateView
            // covers the screen. On later pages it is true, and stateView leaves the list visible.
            val hasContent = !blocksAdapter.isEmpty()

            blocksAdapter.inProgress = isLoading
            // Check for initial loading or another state
            binding.stateView.setState(result, !hasContent)

            // Disabled while loading or when there is no content yet
            addToCartButton.countView.isEnabled = !isLoading && hasContent
            // The add button spins only while the first page loads, not during paging.
            addToCartButton.addToCartButton.inProgress = isLoading && result.isFirstPage
            favouriteImageView.isEnabled = !isLoading && hasContent

            // Stops the pull-to-refresh spinner on any result other than Loading.
            if (!isLoading) binding.swipeRefreshLayout.isRefreshing = false
            // when successful
            when (result) {
                is Results.Success -> {
                    val data = result.data

                    // The footer is rebuilt from the first page's buttons, or from a later page if
                    // the footer is still empty.
                    if (result.isFirstPage || binding.bottomContainer.childCount == 0) {
                        setFooter(data.info?.size?.buttons)
                    }
                    // SuccessState
                    val list = data.content ?: arrayListOf()
                    val isAvailable = data.info?.size?.isAvailable ?: false
                    val variationId = data.info?.variation?.id
                    // The server may answer with a different variation id than the one requested,
                    // and later cart, wishlist and share calls use it.
                    if (variationId != null) {
                        viewModel.variationId = variationId
                    }
                    // A missing availability flag counts as out of stock.
                    addToCartButton.isOutOfStock = !isAvailable
                    blocksAdapter.addAll(list)
                    // Restored after addAll, so the saved child state has views to apply to.
                    binding.blocksRecyclerView.restoreRecyclerViewChildrenState(viewModel)
                    // re-enable after a previous error
                    addToCartButton.addToCartButton.isEnabled = true
                    addToCartButton.countView.isEnabled = true
                    favouriteImageView.isEnabled = true
                    setSize(data)
                    val properties = data.info?.getAnalyticsProperties() ?: mutableMapOf()
                    addCollectionProperties(properties, collectionMap)

                    // Product analytics carry the info's properties plus the collection map taken
                    // from the previous screen.
                    Analytics.trackEvent("Product Loaded", properties)
                    // intercom
                    Analytics.intercomEvent("ProductView", properties)
                    // An extra intercomEvent is sent only when the size is unavailable.
                    if (!isAvailable) Analytics.intercomEvent("NoAvailabilityVisit", emptyMap())
                }

                is Results.Error -> {
                    // The error is added as a list item, whose retry calls onPageRetryClicked. The
                    // add and favourite buttons stay disabled until a later success turns them
                    // back on.
                    blocksAdapter.addError(result)
                    addToCartButton.addToCartButton.isEnabled = false
                    favouriteImageView.isEnabled = false
                }

                is Results.Loading -> {
                }
                else -> {}
            }
        }

    }

    private fun listener() {
        // retry on any error
        binding.stateView.setOnStateClickListener {
            viewModel.getProduct(true)
        }
        // reload on pull to refresh
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.getProduct(true) }

        // Each count change stores the new quantity and sends an add-or-update request for it.
        addToCartButton.countView.countChangeClickListener(ignoreRageClicks = false) {
            viewModel.quantity = it
            viewModel.addOrUpdateCart()
        }

        addToCartButton.addToCartButton.setOnClickListener {
            viewModel.timeToInteract = getScreenLifeTimeInSeconds()
            // If the size is already in the cart, the add button opens the cart sheet instead of
            // adding. The sheet uses the last add-to-cart reply, or else builds an AddToCartInfo
            // from the loaded product's variation and size.
            if ((viewModel.sizeInCart ?: 0) > 0) {
                val info = (viewModel.addCartResult.value as? Results.Success)
                    ?.data
                    ?.info
                    ?: run {
                        val data = (viewModel.productResult.value as? Results.Success)?.data
                        val info = data?.info
                        AddToCartInfo(info?.variation, info?.size)
                    }
                showItemDialog(info)
            } else {
                // A first add always sends quantity 1, tagged with the source block id.
                viewModel.quantity = 1
                viewModel.addOrUpdateCart(sourceBlockId = sourceBlockId)
            }
        }

        ImpressionsListener.addListenerForImpressions(
            binding.blocksRecyclerView,
            screenName,
            screenAlias
        )
        // Scrolling near the end calls getProduct() without the refresh flag.
        addPagingOnScrollListener(binding.blocksRecyclerView) {
            viewModel.getProduct()
        }

        favouriteImageView.setOnClickListener {
            // A logged-in user toggles the wishlist at once. Otherwise an auth dialog is shown,
            // carrying a pending LOCAL_WISHLIST action with isAdd true, the product's analytics
            // properties, its id and the source block.
            if (SessionManager.isLoggedIn) setFavouriteAction()
            else {
                val variationId = viewModel.variationId
                val properties = viewModel.info?.getAnalyticsProperties()
                val action = Action(target = ActionType.LOCAL_WISHLIST.target, localType = "LOCAL_ACTION")
                properties?.forEach { (key, value) ->
                    action.map[key] = value
                }
                action.map["product_id"] = variationId
                action.map["isAdd"] = true
                sourceBlockId?.let { action.map["block_id_source"] = it }
                context?.showAuthDialog(findNavController(), action)
            }
        }

        activity?.let { activity ->
            activity.getShareButton()?.setOnClickListener {
                // If the product info has not loaded yet, an empty link is shared.
                var shareLink = viewModel.info?.shareLink ?: ""
                context?.share(shareLink)
                val analyticsProperties = viewModel.info?.getAnalyticsProperties() ?: mutableMapOf()
                analyticsProperties["product_id"] = viewModel.variationId
                Analytics.trackEvent("Product Shared", analyticsProperties)
            }
        }

    }

    private fun initViews() {

        // Both footer views are 48dp tall. The add button gets width 0, so its share of the row
        // comes from the weight that setFooter sets.
        val btnHeight = 48.toDp()
        val btnPadding = 10.toDp()
        addToCartButton = AddToCartButton(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(0, btnHeight)
        }

        favouriteImageView = AppCompatImageView(requireContext())
        val favouriteDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_favourite_red)
        val gray = ContextCompat.getColor(requireContext(), R.color.favourite_gray)
        // The favourite button is square, as wide as it is tall, and starts gray with a 10dp
        // corner and 2 border width.
        val params = LinearLayout.LayoutParams(btnHeight, btnHeight)
        favouriteImageView.apply {
            layoutParams = params
            imageTintList = gray.toColorStateList()
            borderDrawable(cornerInDp = 10, borderWidth = 2, gray)
            setImageDrawable(favouriteDrawable)
            setPadding(btnPadding, btnPadding, btnPadding, btnPadding)
        }
    }

    private fun showItemDialog(info: AddToCartInfo?) {

        // Does nothing without cart info, which can happen when neither the cart reply nor the
        // product has loaded.
        info ?: return
        val productName =
            (viewModel.productResult.value as? Results.Success)?.data?.info?.meta?.name ?: ""
        val dialog = UpdateCartBottomSheet.newInstance(info, productName = productName)

        // Reloads the product when the sheet closes, so that the counter and footer show any
        // change made in the sheet.
        dialog.onDismissListener = {
            viewModel.getProduct(true)
        }
        dialog.show(childFragmentManager, "updateCart")

    }

    private fun setFavouriteAction() {

        // Ignored until a product has loaded successfully, since the action needs the loaded
        // variation and analytics info.
        if (viewModel.productResult.value !is Results.Success) return

        lifecycleScope.launch(Dispatchers.IO) {
            val itemId = viewModel.variationId
            val pool = SessionManager.wishlistPool.value ?: arrayListOf()
            val newAction = Action(target = ActionType.LOCAL_WISHLIST.target, localType = "LOCAL_ACTION")
            // Whether to add or remove is decided from the pool as it is right now. The heart is
            // repainted at once, before the action's result is known.
            val inWishlist = pool.contains(itemId)
            val properties = viewModel.info?.getAnalyticsProperties()
            properties?.forEach { (key, value) ->
                newAction.map[key] = value
            }
            newAction.map["product_id"] = itemId
            sourceBlockId?.let { newAction.map["block_id_source"] = it }
            Log.d("SOLMERA_TAG", "listener sourceBlockId: $sourceBlockId")

            withContext(Dispatchers.Main) {
                if (inWishlist) {
                    newAction.map["isAdd"] = false
                    setFavourite(false)
                } else {
                    newAction.map["isAdd"] = true
                    setFavourite(true)
                }
                // The wishlist action goes to the base actionClickListener directly, not through
                // localActionClickListener.
                actionClickListener.invoke(newAction)
            }
        }
    }

    /**
     * This only changes colours and border; the isFavourite field is left as it is.
     */
    // Whether the id is in the wishlist pool kept by SessionManager.
    private fun isInFavourites(id: String): Boolean = SessionManager.wishlistPool.value?.contains(id) == true

    /**
     * Red when the item is a favourite and gray when it is not. The corner and border come from
     * wishlistDimen.
     */
    fun setFavourite(isFavourite: Boolean) {
        if (isFavourite) {
            val red = ContextCompat.getColor(requireContext(), R.color.favourite_red)
            favouriteImageView.imageTintList = red.toColorStateList()
            favouriteImageView.borderDrawable(
            cornerInDp = wishlistDimen.corner,
            borderWidth = wishlistDimen.width,
            strokeColor = red
        )
        } else {
            val gray = ContextCompat.getColor(requireContext(), R.color.favourite_gray)
            favouriteImageView.imageTintList = gray.toColorStateList()
            favouriteImageView.borderDrawable(
            cornerInDp = wishlistDimen.corner,
            borderWidth = wishlistDimen.width,
            strokeColor = gray
        )
        }

    }

    private fun setFooter(allButtons: List<ProductButton>?) {
        // The container is emptied first, so the indexOfChild checks below only catch a second
        // button of the same type in this one list.
        binding.bottomContainer.removeAllViews()

        val btnHeight = 48.toDp()
        val margin = resources.getDimension(R.dimen.margin_half).toInt()

        // With no server buttons, the footer falls back to the add button filling the row with
        // weight 1, followed by the favourite button.
        if (allButtons.isNullOrEmpty()) {
            binding.bottomContainer.addView(addToCartButton)
            binding.bottomContainer.addView(favouriteImageView)
            (favouriteImageView.layoutParams as? LinearLayout.LayoutParams)?.apply {
                updateMarginsRelative(end = 0)
            }
            (addToCartButton.layoutParams as? LinearLayout.LayoutParams)?.apply {
                weight = 1f
                updateMarginsRelative(end = margin)
            }
            return
        }

        allButtons.forEachIndexed { index, button ->
            val style = button.style
            val buttonLastIndex = index == allButtons.lastIndex
            // Every button but the last gets an end margin. For example, with [cart, wishlist,
            // share], the end margins are margin, margin and 0.
            val margin = if (buttonLastIndex) 0 else margin
            when (button.action?.target) {
                ActionType.ADD_TO_CART.target -> {
                    val view: AddToCartButton = addToCartButton

                    // Check if the view is already in the container
                    if (binding.bottomContainer.indexOfChild(view) != -1) return@forEachIndexed

                    binding.bottomContainer.addView(view)
                    view.shape(button)
                    (view.layoutParams as? LinearLayout.LayoutParams)?.apply {
                        updateMarginsRelative(end = margin)
                        // A weight missing or not parsable as a number counts as 1.
                        weight = style?.weight?.toFloatOrNull() ?: 1f
                    }
                }
                ActionType.ADD_TO_WISHLIST.target -> {
                    // Check if the view is already in the container
                    if (binding.bottomContainer.indexOfChild(favouriteImageView) != -1) return@forEachIndexed
                    // Without a style, the corner falls back to 10 and the border width to 2, the
                    // same as the initial wishlistDimen.
                    val corner = style?.cornerValue()?.toInt() ?: 10
                    val borderWidth = style?.borderWidth ?: 2
                    val view: AppCompatImageView = favouriteImageView
                    binding.bottomContainer.addView(view)
                    wishlistDimen = ProductDimen(corner, borderWidth)
                    // Repaints at once with the new dimensions, keeping the current favourite
                    // state.
                    setFavourite(isFavourite)
                    (view.layoutParams as? LinearLayout.LayoutParams)?.apply {
                        updateMarginsRelative(end = margin)
                    }
                }
                else -> {
                    // Any other target gets a new ProductButtonView, whose clicks go through
                    // localActionClickListener.
                    val view = ProductButtonView(requireContext())
                    val params = LinearLayout.LayoutParams(
                        0, btnHeight, style?.weight?.toFloatOrNull() ?: 1f
                    )
                    val enabled = !(button.disabled ?: false)

                    with(view) {
                        setListener(localActionClickListener, button.action)
                        layoutParams = params
                        text = button.text ?: ""
                        setEnabled(enabled)
                        button.glyph?.let { glyph -> loadImage(glyph) }
                        button.style?.let { style -> setStyle(style) }
                    }
                    params.updateMarginsRelative(end = margin)

                    binding.bottomContainer.addView(view)
                }
            }
        }

    }

    private fun setSize(response: PagingInfoResponse<ProductInfo>) {
        response.info?.let { info ->
            val sizeInCart = info.size?.inCartQty ?: 0
            val maxQuantity = info.size?.maxQty
            // A quantity of 0 in the cart starts the counter at 1. For example, inCartQty 0 gives
            // quantity 1 and shows the add button, while inCartQty 3 gives quantity 3 and shows
            // the counter.
            val quantity = if (sizeInCart == 0) 1 else sizeInCart
            viewModel.sizeInCart = sizeInCart
            viewModel.quantity = quantity
            // An absent size id becomes empty, and then no size is selected below.
            viewModel.sizeId = info.size?.id ?: ""

            val inCart = sizeInCart > 0

            // Swap views
            addToCartButton.addToCartButton.isVisible = !inCart
            addToCartButton.countView.isVisible = inCart
            addToCartButton.countView.setQty(quantity, maxQuantity)
        }

        // Select the current size
        if (viewModel.sizeId.isNotEmpty()) {
            blocksAdapter.selectSizeVariation(viewModel.sizeId)
        }

    }

    /**
     * Every action is first passed to the base actionClickListener. The only exception is WEBPAGE
     * with no size chosen, which shows a toast and goes nowhere. After that, some targets get
     * extra local handling.
     */
    private val localActionClickListener: (Action) -> Unit = { action: Action ->

        if (action.target == ActionType.WEBPAGE.target) {
            // A web page action is sent only once a size is chosen, with the product, size and
            // quantity attached as "productDTO".
            if (viewModel.sizeId.isNotEmpty()) {
                val productDTO = ProductWebDTO(
                    productId = viewModel.variationId,
                    sizeId = viewModel.sizeId,
                    quantity = viewModel.quantity
                )
                action.map["productDTO"] = productDTO
                actionClickListener.invoke(action)
            } else {
                activity?.toast(
                    getString(R.string.please_select_size),
                    state = ToastState.STATE_ERROR
                )
            }
        } else actionClickListener.invoke(action)
        val target = action.target
        when {
            target == ActionType.POST_REQUEST.target -> {
                // The view model sends the request. Its reply comes back through the
                // postRequestResult observer.
                viewModel.postRequest(action = action)
            }

            target == ActionType.LOCAL_VARIATION_SIZE.target -> {
                val sizeId = action.map["id"] as? String ?: ""
                val maxQty = action.map["max_qty"] as? Int
                val inCartQty = action.map["in_cart_qty"] as? Int
                // An in-cart count of 0 gives quantity 1, a missing count gives 0, and any other
                // count is kept as it is. For example, 2 gives 2.
                val quantity = if (inCartQty == 0) 1 else inCartQty ?: 0
                viewModel.sizeInCart = inCartQty
                viewModel.quantity = quantity
                // A missing max quantity means no limit.
                viewModel.maxQuantity = maxQty ?: Int.MAX_VALUE
                viewModel.sizeId = sizeId

                val inCart = (viewModel.sizeInCart ?: 0) > 0

                addToCartButton.addToCartButton.isVisible = !inCart
                addToCartButton.countView.isVisible = inCart
                addToCartButton.countView.setQty(inCartQty, maxQty)

                // Set Button If available
                val footerButtons = action.map["footer_buttons"] as? ProductButtonList
                // A size can carry its own footer buttons, and if it does, the footer is rebuilt
                // from them.
                if (footerButtons != null) setFooter(footerButtons.buttons)
            }

            target == ActionType.LOCAL_VARIATION_COLOR.target -> {
                val variationId = action.map["id"] as? String ?: ""
                // A new color clears the selected size before the product is reloaded for the new
                // variation.
                viewModel.sizeId = ""
                viewModel.variationId = variationId
                //scroll to top for new variation
                viewModel.getProduct(true)
                // Scrolling only happens when there are blocks to scroll.
                if (!blocksAdapter.isEmpty()) {
                    binding.blocksRecyclerView.smoothScrollToPosition(0)
                }
            }
        }
    }
}
