/*
 * Builds, entirely in code, a horizontal product card that shows an image, a title, prices, a
 * rating, tags and action buttons, filled from either a list-product payload or a cart-product
 * payload. The init block creates every child view once, gives it a generated id and lays it out
 * with a ConstraintSet; bind then only changes text, visibility and click listeners, so every call
 * has to reset whatever a previous call may have changed on a recycled card. User input leaves the
 * card only through the action callback given to bind, as Action objects whose map carries extra
 * keys. The favourite icon follows the session wishlist LiveData through an observer that is
 * registered when the view is attached to a window and removed when it is detached; bind also
 * pushes the current wishlist into that observer by hand. bindShowOnly is a separate read-only
 * path for a cart item that hides the interactive controls and shows the ordered quantity instead.
 */
package net.solmera.miswagstore.ui.blocks

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.navigation.findNavController

import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.PriceModel
import net.solmera.miswagstore.model.data_models.responses.blocks.Tag
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product.CartProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product.CartVariation
import net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product.ListProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product.ListProductProperties
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.ui.custom_views.CountView
import net.solmera.miswagstore.ui.custom_views.ProductColorsView
import net.solmera.miswagstore.ui.custom_views.VariationView
import net.solmera.miswagstore.utilities.addAnalyticsProperties
import net.solmera.miswagstore.utilities.formatPriceModel
import net.solmera.miswagstore.utilities.formatRating
import net.solmera.miswagstore.utilities.getFavouriteAction
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.isDarkColor
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.setFavouriteAction
import net.solmera.miswagstore.utilities.showAuthDialog
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible
import net.solmera.miswagstore.utilities.FontResourcesHolder

/**
 * The child views are created once per card and never replaced. Because of this, bind sets
 * visibility in both branches of each check, so a card reused for another product does not keep
 * views that were hidden or shown for the previous one.
 */
class ListProductItemCardView(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCard(context, attrs) {

    /**
     * Read only inside bind. hasFavouriteBtn == false hides the favourite button and hasCartBtn ==
     * false hides the add-to-cart button. A null properties object, or a null flag, fails the
     * comparison with false, so both buttons stay visible. It must be assigned before bind is
     * called to have any effect on that bind.
     */
    var properties: ListProductProperties? = null

    private val countView = CountView(context)
    private val deleteImageView = AppCompatImageView(context)

    private val imageView = AppCompatImageView(context)


    private val titleTextView = AppCompatTextView(context)

    private val priceLinearLayout = LinearLayoutCompat(context)

    private val finalPriceTextView = AppCompatTextView(context)
    private val originalPriceTextView = AppCompatTextView(context)

    private val favouriteImageView = ImageView(context)
    private val addToFavouriteCardView = CardView(context)

    private val colorsView = ProductColorsView(context)

    private val startTagTextView = TextView(context)
    private val endTagTextView = TextView(context)

    private val addToCartCardView = CardView(context)
    private val cartImageView = ImageView(context)

    private val ratingTextView = TextView(context)
    private val ratingCountTextView = TextView(context)
    private val ratingLogoImageView = ImageView(context)
    private val ratingContainer = LinearLayoutCompat(context)

    private val variationSizeView = VariationView(context)
    /**
     * Captured at construction, before bind changes the padding, so it holds the VariationView's
     * own start padding. The cart branch of bind restores it when a colour variation sits in front
     * of the size.
     */
    private val variationSizePaddingStart = variationSizeView.paddingStart

    private val variationColorView = VariationView(context)

    private val variationSeparator = View(context)

    private val variationContainer = LinearLayoutCompat(context)


    private val orderCountContainer = LinearLayoutCompat(context)
    private val orderCountTextView = AppCompatTextView(context)
    private val orderCountTitleTextView = AppCompatTextView(context)

    /**
     * These sizes are computed once from resources and then used wherever layout params and
     * padding take pixel values, both in init and in bind.
     */
    private val dp1 = 1.toDp(resources)
    private val dp2 = 2.toDp(resources)
    private val dp4 = 4.toDp(resources)
    private val dp5 = 5.toDp(resources)
    private val dp6 = 6.toDp(resources)
    private val dp8 = 8.toDp(resources)
    private val dp14 = 14.toDp(resources)
    private val dp16 = 16.toDp(resources)
    private val dp28 = 28.toDp(resources)
    private val dp102 = 102.toDp(resources)
    private val dp128 = 128.toDp(resources)

    /**
     * Set at the start of each bind. The wishlist observer compares against it, so it must be
     * updated before the observer runs for the new product.
     */
    private var productId: String? = null

    /**
     * Switches the heart icon between filled and outline, depending on whether the current product
     * id appears in the wishlist. For example, with the wishlist ["a1", "b2"] and productId "b2"
     * the red icon is shown; after the card is rebound to "c3" the next emission shows the outline
     * icon.
     */
    private val favouriteObserver =
        Observer<ArrayList<String>> {
            when {
                it.contains(productId) -> favouriteImageView.setImageResource(R.drawable.ic_favourite_red)
                else -> favouriteImageView.setImageResource(R.drawable.ic_favourite)
            }
        }

    /**
     * Accepts only ListProductContent or CartProductContent. The fields of either type are first
     * copied into the same set of locals, so the rest of the method handles both shapes together
     * and uses isCart only for the parts that differ.
     */
    @SuppressLint("SetTextI18n")
    override fun bind(content: BaseContent, position: Int, action: (Action) -> Unit) {
        // Any other content type returns before anything is touched, so the card keeps whatever
        // the previous bind displayed.
        if (content !is ListProductContent && content !is CartProductContent) {
            return
        }
        val colorsList: ArrayList<String>?
        val size: CartVariation?
        val variation: CartVariation?
        val maxQty: Int?
        val startTag: Tag?
        val endTag: Tag?

        val count: Int?
        val ratingCount: Int?

        var title: String
        val brand: String
        val image: String?
        val rating: String?
        val price: PriceModel?
        val isCart = content is CartProductContent

        // A list product supplies colours, two tags, a brand and a rating. A cart product supplies
        // size, variation, quantity, maxQty and a single tag, which is shown in the start
        // position. A cart product has no brand and no rating, so those parts stay empty or
        // hidden.
        when (content) {
            is ListProductContent -> {
                colorsList = content.colors
                size = null
                variation = null
                maxQty = null
                startTag = content.startTag
                endTag = content.endTag

                count = null

                // A missing title becomes an empty string, which keeps title non-null for the span
                // building below and for the add-to-cart map.
                title = content.title?.titleTranslated() ?: ""
                brand = content.brand ?: ""
                image = content.image
                rating = content.rating
                price = content.price
                ratingCount = content.ratingCount
            }
            is CartProductContent -> {
                colorsList = null
                size = content.size
                variation = content.variation
                count = content.quantity
                maxQty = content.maxQty
                startTag = content.tag
                endTag = null

                // With an empty brand the title is shown as plain text, without a bold prefix.
                brand = ""
                title = content.title ?: ""
                image = content.image
                rating = null
                price = content.price
                ratingCount = content.ratingCount
            }
            else -> return
        }

        // After productId is set, the current wishlist value is fed to the observer directly. A
        // recycled card that is already attached gets no new LiveData emission on rebind, and
        // without this call it would keep showing the previous product's heart state until the
        // wishlist next changed.
        this.productId = content.id
        SessionManager.getWishlistPool().value?.let { favouriteObserver.onChanged(it) }

        setupTags(startTag, endTag)
        setupColorsView(colorsList)

        // Replaces any listener set by an earlier bind and captures this bind's content, size and
        // image. If the content has no action, the click does nothing.
        this.setOnClickListener {
            if (isCart) {
                // Cart rows modify the content's own Action object in place: they set its id,
                // block type and image, and store the size id under "sizeId". The size id is an
                // empty string when the item has no size.
                val cartItemAction = content.action ?: return@setOnClickListener
                cartItemAction.contentId = content.id
                cartItemAction.blockType = BlocksEnum.CART_ITEM.type
                cartItemAction.blockImage = image
                cartItemAction.map["sizeId"] = size?.id ?: ""
                action.invoke(cartItemAction)
            } else {
                // Non-cart rows attach analytics properties, built from the content and its
                // adapter position, to the action's map before passing it on.
                val blockAction = content.action ?: return@setOnClickListener
                blockAction.map.addAnalyticsProperties(content, position)
                action.invoke(blockAction)
            }
        }


        // The brand is shown in bold in front of the title, without repeating it
        val titleText = if (brand.isEmpty()) title else {
            // Strips a leading brand plus a space from the title so the brand is not shown twice.
            // For example, brand "Acme" and title "Acme Shoe X" become the text "Acme Shoe X" with
            // only "Acme" in bold. Because title is a var captured by the add-to-cart listener
            // below, that listener also sees the stripped value "Shoe X".
            if (title.startsWith(brand)) {
                title = title.substringAfter("$brand ")
            }
            val spannablePriceText = SpannableStringBuilder("$brand $title")
            // The bold span covers characters 0 to brand.length. That is exactly the brand,
            // excluding the space that follows it. The EXCLUSIVE_EXCLUSIVE flag keeps text
            // inserted at either edge from becoming bold.
            spannablePriceText.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                brand.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannablePriceText
        }

        titleTextView.text = titleText

        // The rating string is parsed as a float. A null value or a non-numeric value counts as 0
        // and hides the whole rating row. For example, "4.5" shows the row, while "0" or "abc"
        // hide it.
        val ratingValue = rating?.toFloatOrNull() ?: 0f
        ratingContainer.visibility =
            if (ratingValue > 0) View.VISIBLE else View.GONE
        ratingTextView.text = rating?.formatRating() ?: ""

        // The count is shown in parentheses next to the rating. For example, 37 is displayed as
        // "(37)". A null count or a count of zero hides the text.
        if (ratingCount != null && ratingCount > 0) {
            ratingCountTextView.visible()
            ratingCountTextView.text = "($ratingCount)"
        } else {
            ratingCountTextView.gone()
        }

        // The final price is formatted with false and the original price below with true. The
        // strike-through on the original price comes from the paint flag set in init, not from the
        // formatting.
        val finalPriceSpannablePriceText = price?.formatPriceModel(false)
        finalPriceTextView.text = finalPriceSpannablePriceText

        // The struck-through original price is shown only when origValue is present and differs
        // from value.
        if (price?.origValue != null && price.origValue != price.value) {
            val originalPriceSpannablePriceText = price.formatPriceModel(true)
            originalPriceTextView.text = originalPriceSpannablePriceText
            finalPriceTextView.translationY = 0f
        } else {
            // Without an original price, the empty original line still takes up one line because
            // of setLines(1) in init. The final price is therefore lifted by half its own line
            // height. For example, a line height of 40 px gives a translationY of -20. The other
            // branch sets the translation back to 0 so that a recycled card does not stay shifted.
            val translationY = finalPriceTextView.lineHeight.toFloat() / 2
            originalPriceTextView.text = ""
            finalPriceTextView.translationY = -translationY

        }
        imageView.loadCoil(image)

        if (brand.isEmpty()) titleTextView.maxLines = 2

        //setup Cart
        variationContainer.visibility = if (isCart) View.VISIBLE else View.GONE
        countView.visibility = if (isCart) View.VISIBLE else View.GONE
        deleteImageView.visibility = if (isCart) View.VISIBLE else View.GONE
        // Cart-only controls follow. The colour view, the separator and the size view are each
        // shown only when they have a value. The separator appears only when both values are
        // present, so it never stands next to a single entry.
        if (isCart) {
            val isVariationEmpty = variation?.value.isNullOrEmpty()
            val isSizeEmpty = size?.value.isNullOrEmpty()

            variationColorView.visibility = if (isVariationEmpty) View.GONE else View.VISIBLE
            variationSeparator.visibility = if (isVariationEmpty || isSizeEmpty) View.GONE else View.VISIBLE
            variationSizeView.visibility = if (isSizeEmpty) View.GONE else View.VISIBLE

            // When there is no colour variation, the size view is the first item in the container,
            // so its start padding is removed to keep it flush. Otherwise the padding saved at
            // construction is restored. Both branches are needed because the same view is reused
            // across binds.
            if (isVariationEmpty) {
                variationSizeView.setPaddingRelative(
                    0,
                    variationSizeView.paddingTop, variationSizeView.paddingEnd,
                    variationSizeView.paddingBottom
                )
            } else {
                variationSizeView.setPaddingRelative(
                    variationSizePaddingStart,
                    variationSizeView.paddingTop, variationSizeView.paddingEnd,
                    variationSizeView.paddingBottom
                )
            }

            // When the cart item carries no maxQty, 10 is used as the upper limit for the quantity
            // stepper.
            countView.setQty(count, maxQty ?: 10)

            variationSizeView.bind(size, CartVariation.Type.SIZE)
            variationColorView.bind(variation, CartVariation.Type.COLOR)

            // Emits a LOCAL_CART_ITEM_COUNT action for this product. The map holds the new count
            // from the stepper under COUNT_NEW, the size id (or an empty string) under SIZE_ID,
            // and the quantity at bind time under COUNT, or 0 if that quantity was null.
            countView.countChangeClickListener(false) {
                val countActionLocal =
                    Action(ActionType.LOCAL_CART_ITEM_COUNT.name, content.id, blockType = "LOCAL_ACTION")
                countActionLocal.map["COUNT_NEW"] = it
                countActionLocal.map["SIZE_ID"] = size?.id ?: ""
                countActionLocal.map["COUNT"] = count ?: 0
                action.invoke(countActionLocal)
            }
            // Delete uses the same action type and keys as a quantity change, with COUNT_NEW fixed
            // at 0, so the receiver handles removal as a change to zero. For example, an item
            // bound with quantity 3 sends COUNT 3 and COUNT_NEW 0.
            deleteImageView.setOnClickListener {
                val countActionCart =
                    Action(ActionType.LOCAL_CART_ITEM_COUNT.name, content.id, blockType = "LOCAL_ACTION")
                countActionCart.map["COUNT_NEW"] = 0
                countActionCart.map["SIZE_ID"] = size?.id ?: ""
                countActionCart.map["COUNT"] = count ?: 0
                action.invoke(countActionCart)
            }

        }


        // When the favourite button is shown, a logged-in user's tap is passed to
        // setFavouriteAction on the heart image together with the callback. A guest instead gets
        // the auth dialog, which carries the favourite action built from the content and uses the
        // navigation controller found from this view.
        if (properties?.hasFavouriteBtn == false) {
            addToFavouriteCardView.gone()
        } else {
            addToFavouriteCardView.visible()
            addToFavouriteCardView.setOnClickListener {
                if (SessionManager.isLoggedIn) {
                    favouriteImageView.setFavouriteAction(
                        content,
                        action
                    )
                } else {
                    val favouriteAction = content.getFavouriteAction()
                    context?.showAuthDialog(findNavController(), favouriteAction)
                }
            }
        }

        // Cart rows never show the add-to-cart button, whatever the properties say.
        if (properties?.hasCartBtn == false || isCart) {
            addToCartCardView.gone()
        } else {
            addToCartCardView.visible()
            addToCartCardView.setOnClickListener {
                // A tap with no product id does nothing. Otherwise it sends a product bottom sheet
                // action for the id, and adds the title to the map only when the title is
                // non-empty.
                val productId = content.id ?: return@setOnClickListener
                val blockAction =
                    Action(ActionType.PRODUCT_BOTTOM_SHEET.target, productId)
                if (title.isNotEmpty()) {
                    blockAction.map["title"] = title
                }
                action.invoke(blockAction)

            }
        }


    }

    /**
     * Read-only display of an ordered cart item. It hides the stepper, colours, delete button,
     * rating and both buttons, and shows the quantity row with the plain quantity number. It sets
     * no click listeners and no productId, and the title is shown without any brand styling.
     */
    @SuppressLint("SetTextI18n")
    fun bindShowOnly(content: CartProductContent) {
        val isVariationEmpty = content.variation?.value.isNullOrEmpty()
        val isSizeEmpty = content.size?.value.isNullOrEmpty()
        countView.gone()
        colorsView.gone()
        deleteImageView.gone()
        ratingContainer.gone()
        addToCartCardView.gone()
        addToFavouriteCardView.gone()


        imageView.loadCoil(content.image)
        orderCountTextView.text = "${content.quantity}"
        orderCountContainer.visible()
        variationSizeView.bind(content.size, CartVariation.Type.SIZE)
        variationColorView.bind(content.variation, CartVariation.Type.COLOR)

        // Uses the same visibility rules as the cart branch of bind: the separator shows only when
        // both a colour and a size are present. Unlike bind, the size view's start padding is not
        // adjusted here.
        variationColorView.visibility = if (isVariationEmpty) View.GONE else View.VISIBLE
        variationSeparator.visibility = if (isVariationEmpty || isSizeEmpty) View.GONE else View.VISIBLE
        variationSizeView.visibility = if (isSizeEmpty) View.GONE else View.VISIBLE

        val finalPriceSpannablePriceText = content.price?.formatPriceModel()
        finalPriceTextView.text = finalPriceSpannablePriceText
        titleTextView.text = content.title
    }

    /**
     * The colours row is shown only for two or more colours. For example, a single colour, an
     * empty list or null all hide it.
     */
    private fun setupColorsView(colorsList: List<String>?) {
        if (colorsList != null && colorsList.size >= 2) {
            colorsView.visible()
            colorsView.setColors(colorsList)
        } else colorsView.gone()
    }

    /**
     * Each tag is shown only when it is present. Its background tint comes from the tag's bgColor
     * string. When isDarkColor reports that tint as dark, the text uses a light fixed colour;
     * otherwise it uses the theme's black text colour. Each call sets text, tint and text colour
     * again, so nothing carries over from a previous product.
     */
    private fun setupTags(startTag: Tag?, endTag: Tag?) {
        if (startTag != null) {
            startTagTextView.visible()
            startTagTextView.text = startTag.title?.titleTranslated() ?: ""
            val bgColor = startTag.bgColor.intColor()
            startTagTextView.backgroundTintList = ColorStateList.valueOf(bgColor)
            val isDark = bgColor.isDarkColor()
            if (isDark) {
                startTagTextView.setTextColor("#EEEEEE".intColor())
            } else {
                startTagTextView.setTextColor(ContextCompat.getColor(context, R.color.text_black))
            }
        } else startTagTextView.gone()
        if (endTag != null) {
            endTagTextView.visible()
            endTagTextView.text = endTag.title?.titleTranslated() ?: ""
            val bgColor = endTag.bgColor.intColor()
            endTagTextView.backgroundTintList = ColorStateList.valueOf(bgColor)
            val isDark = bgColor.isDarkColor()
            if (isDark) {
                endTagTextView.setTextColor("#EEEEEE".intColor())
            } else {
                endTagTextView.setTextColor(ContextCompat.getColor(context, R.color.text_black))
            }
        } else endTagTextView.gone()

    }

    /**
     * Disabling the card also disables the quantity stepper, because CountView has its own click
     * handling that the parent's enabled state would not block.
     */
    override fun setEnabled(enabled: Boolean) {
        countView.isEnabled = enabled
        super.setEnabled(enabled)
    }

    /**
     * observeForever is not tied to a lifecycle. The matching removeObserver in
     * onDetachedFromWindow is what stops the session LiveData from keeping this view, and updating
     * its icon, after it has left the window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SessionManager.getWishlistPool().observeForever(favouriteObserver)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        SessionManager.getWishlistPool().removeObserver(favouriteObserver)
    }

    /**
     * Creates the whole view tree in code. Each child gets a generated id, layout params and
     * styling; the children are added to this card and to their inner containers; and only then is
     * a ConstraintSet cloned from the card, wired and applied. The ids and addView calls must come
     * before clone(this), because the set is built from the children that are present at that
     * moment.
     */
    init {
        val textSize12 = this.resources.getDimension(R.dimen.text_size_12)
        val textSize14 = this.resources.getDimension(R.dimen.text_size_14)
        val textSize16 = this.resources.getDimension(R.dimen.text_size_16)
        val textColorBlack = ContextCompat.getColor(context, R.color.text_black)
        val textColorGray = ContextCompat.getColor(context, R.color.text_gray)
        val textColorBlueAction = ContextCompat.getColor(context, R.color.text_blue_action)
        val colorBorder = ContextCompat.getColor(context, R.color.item_border)
        val colorProfileGray = ContextCompat.getColor(context, R.color.profile_gray)


        val rootParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // The LayoutTransition animates the many visibility changes that bind makes.
        layoutParams = rootParams
        elevation = resources.getDimension(R.dimen.elevation)
        layoutTransition = LayoutTransition()
        setBackgroundResource(R.drawable.border_item_card)
        this.setClickableWithRippleEffect()

        // The image has a fixed size and is pinned to the parent's top, start and bottom. Because
        // the card wraps its content, the image effectively sets the card's height, and the other
        // rows are aligned against its top and bottom.
        imageView.id = ConstraintLayout.generateViewId()
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.layoutParams = ConstraintLayout.LayoutParams(dp102, dp128)

        titleTextView.id = ConstraintLayout.generateViewId()
        titleTextView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        titleTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        // setLines(2) always reserves two lines, even for a one-line title, so the rows beneath
        // keep the same position from card to card.
        titleTextView.setLines(2)
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize14)
        titleTextView.setTextColor(textColorBlack)
        FontResourcesHolder.fontMedium(titleTextView)

        priceLinearLayout.id = ConstraintLayout.generateViewId()
        priceLinearLayout.orientation = LinearLayoutCompat.VERTICAL
        priceLinearLayout.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        finalPriceTextView.id = ConstraintLayout.generateViewId()
        finalPriceTextView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        finalPriceTextView.setLines(1)
        finalPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize16)
        finalPriceTextView.setTypeface(finalPriceTextView.typeface, Typeface.BOLD)
        finalPriceTextView.setTextColor(textColorBlack)
        finalPriceTextView.includeFontPadding = false
        FontResourcesHolder.fontExtraBold(finalPriceTextView)

        originalPriceTextView.id = ConstraintLayout.generateViewId()
        originalPriceTextView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        originalPriceTextView.setLines(1)
        originalPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize14)
        originalPriceTextView.setTextColor(textColorGray)
        // The strike-through flag is OR-ed into the existing flags so that the other paint flags
        // are kept.
        originalPriceTextView.paintFlags =
            originalPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPriceTextView.includeFontPadding = false
        FontResourcesHolder.fontLight(originalPriceTextView)

        favouriteImageView.id = ConstraintLayout.generateViewId()
        favouriteImageView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        favouriteImageView.setPadding(dp2, dp2, dp2, dp2)
        favouriteImageView.setImageResource(R.drawable.ic_favourite)

        addToFavouriteCardView.id = ConstraintLayout.generateViewId()
        addToFavouriteCardView.layoutParams =
            ConstraintLayout.LayoutParams(
                dp28,
                dp28
            )
        // A radius of 14 on a 28-square card makes the favourite button a circle. The cart button
        // below uses the same sizes.
        addToFavouriteCardView.radius = dp14.toFloat()
        addToFavouriteCardView.cardElevation = dp2.toFloat()
        addToFavouriteCardView.addView(favouriteImageView)
        addToFavouriteCardView.setClickableWithRippleEffect()

        cartImageView.id = ConstraintLayout.generateViewId()
        cartImageView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        cartImageView.setPadding(dp2, dp6, dp2, dp2)
        cartImageView.setImageResource(R.drawable.ic_add_to_cart)

        addToCartCardView.id = ConstraintLayout.generateViewId()
        addToCartCardView.layoutParams =
            ConstraintLayout.LayoutParams(
                dp28,
                dp28
            )
        addToCartCardView.radius = dp14.toFloat()
        addToCartCardView.cardElevation = dp2.toFloat()
        addToCartCardView.addView(cartImageView)
        addToCartCardView.setClickableWithRippleEffect()


        startTagTextView.id = ConstraintLayout.generateViewId()
        startTagTextView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        // Tags start hidden and tinted with the border colour. setupTags overwrites the text, tint
        // and text colour whenever a tag is present.
        startTagTextView.setBackgroundResource(R.drawable.corner_10dp)
        startTagTextView.backgroundTintList = ColorStateList.valueOf(colorBorder)
        startTagTextView.ellipsize = TextUtils.TruncateAt.END
        FontResourcesHolder.fontBold(startTagTextView)
        startTagTextView.setLines(1)
        startTagTextView.setPadding(dp5, dp2, dp5, dp2)
        startTagTextView.setTextColor(textColorBlack)
        // This value is in sp, unlike the other text sizes, which are set in pixels from the
        // dimension resources.
        startTagTextView.textSize = 12f
        startTagTextView.visibility = View.GONE

        endTagTextView.id = ConstraintLayout.generateViewId()
        endTagTextView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        endTagTextView.setBackgroundResource(R.drawable.corner_10dp)
        endTagTextView.backgroundTintList = ColorStateList.valueOf(colorBorder)
        endTagTextView.ellipsize = TextUtils.TruncateAt.END
        FontResourcesHolder.fontBold(endTagTextView)
        endTagTextView.setLines(1)
        endTagTextView.setPadding(dp5, dp2, dp5, dp2)
        endTagTextView.setTextColor(textColorBlack)
        endTagTextView.textSize = 12f
        endTagTextView.visibility = View.GONE

        colorsView.id = ConstraintLayout.generateViewId()
        colorsView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

        ratingContainer.id = ConstraintLayout.generateViewId()
        ratingContainer.gravity = Gravity.CENTER
        ratingContainer.background = ContextCompat.getDrawable(context, R.drawable.border_item_card)
        ratingContainer.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

        variationContainer.id = ConstraintLayout.generateViewId()
        variationContainer.gravity = Gravity.CENTER
        variationContainer.background =
            ContextCompat.getDrawable(context, R.drawable.border_item_card)
        variationContainer.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        variationContainer.setPaddingRelative(
            dp5, variationContainer.paddingTop, dp5,
            variationContainer.paddingBottom
        )

        ratingTextView.id = ConstraintLayout.generateViewId()
        // These params are of the LinearLayoutCompat type because the view lives inside
        // ratingContainer. The ConstraintLayout WRAP_CONTENT constant works here because both
        // classes inherit it from ViewGroup.LayoutParams.
        ratingTextView.layoutParams =
            LinearLayoutCompat.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = dp2
                topMargin = dp2
                marginEnd = 0
                bottomMargin = 0
            }
        FontResourcesHolder.fontExtraBold(ratingTextView)
        ratingTextView.setTextColor(
            ResourcesCompat.getColor(
                ratingTextView.resources,
                R.color.rating_color,
                null
            )
        )
        ratingTextView.textSize = 14f

        ratingCountTextView.id = ConstraintLayout.generateViewId()
        ratingCountTextView.layoutParams =
            LinearLayoutCompat.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        ratingCountTextView.setLines(1)
        ratingCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize12)
        ratingCountTextView.setTextColor(textColorGray)
        ratingCountTextView.includeFontPadding = false
        FontResourcesHolder.fontLight(ratingCountTextView)
        ratingCountTextView.setPaddingRelative(
            dp2,
            dp4,
            ratingCountTextView.paddingEnd,
            ratingCountTextView.paddingBottom
        )

        ratingLogoImageView.id = ConstraintLayout.generateViewId()
        ratingLogoImageView.layoutParams =
            LinearLayoutCompat.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        ratingLogoImageView.setImageResource((R.drawable.ic_star))



        // A thin vertical line, 1 wide and 16 tall, with 8 of margin on each side, placed between
        // the colour and size entries in variationContainer.
        variationSeparator.id = ConstraintLayout.generateViewId()
        variationSeparator.layoutParams =
            LinearLayoutCompat.LayoutParams(dp1, dp16).apply {
                marginStart = dp8
                marginEnd = dp8
            }
        variationSeparator.setBackgroundColor(colorProfileGray)

        orderCountTextView.id = ConstraintLayout.generateViewId()
        orderCountTextView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        orderCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize12)
        orderCountTextView.setTextColor(textColorBlueAction)
        orderCountTextView.setPadding(
            dp8,
            orderCountTextView.paddingTop,
            dp8,
            orderCountTextView.paddingBottom
        )
        FontResourcesHolder.fontMedium(orderCountTextView)


        orderCountTitleTextView.id = ConstraintLayout.generateViewId()
        orderCountTitleTextView.text = orderCountTitleTextView.context.getString(R.string.count)
        orderCountTitleTextView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        orderCountTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize12)
        orderCountTitleTextView.setTextColor(textColorBlack)
        FontResourcesHolder.fontMedium(orderCountTitleTextView)


        // Stays hidden on every bind path; only bindShowOnly makes it visible.
        orderCountContainer.id = ConstraintLayout.generateViewId()
        orderCountContainer.gone()

        val backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.shape_border_14dp)
        val contentDrawable = ContextCompat.getDrawable(context, R.drawable.ic_remove)

        // Matches the 28-size circular buttons. The padding set a few lines below is 4 raw pixels,
        // not converted dp.
        val deleteBtnSize = 28.toDp(deleteImageView.resources)

        deleteImageView.id = ConstraintLayout.generateViewId()
        deleteImageView.background = backgroundDrawable
        deleteImageView.imageTintList = ContextCompat.getColorStateList(context, R.color.icons_black)
        deleteImageView.layoutParams =
            ConstraintLayout.LayoutParams(
                deleteBtnSize,
                deleteBtnSize
            )
        deleteImageView.setPadding(4, 4, 4, 4)
        deleteImageView.setImageDrawable(contentDrawable)

        countView.id = ConstraintLayout.generateViewId()
        countView.removeEnabled = false


        // Children added later are drawn above earlier ones at equal elevation. Both tags are
        // added after the image, so they appear on top of its corners.
        addView(imageView)

        addView(titleTextView)
        addView(priceLinearLayout)
        addView(colorsView)
        addView(endTagTextView)
        addView(startTagTextView)
        addView(addToFavouriteCardView)
        addView(addToCartCardView)
        addView(ratingContainer)
        addView(variationContainer)
        addView(countView)
        addView(deleteImageView)
        addView(orderCountContainer)


        // In the vertical price column the original price comes first, above the final price; the
        // negative translation in bind relies on this order.
        priceLinearLayout.addView(originalPriceTextView)
        priceLinearLayout.addView(finalPriceTextView)


        ratingContainer.addView(ratingLogoImageView)
        ratingContainer.addView(ratingTextView)
        ratingContainer.addView(ratingCountTextView)

        variationContainer.addView(variationColorView)
        variationContainer.addView(variationSeparator)
        variationContainer.addView(variationSizeView)

        orderCountContainer.addView(orderCountTitleTextView)
        orderCountContainer.addView(orderCountTextView)


        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        // The image is pinned to the top, start and bottom of the parent with no margins.
        constraintSet.connect(
            imageView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            0.toDp(imageView.resources)
        )
        constraintSet.connect(
            imageView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            0.toDp(imageView.resources)
        )
        constraintSet.connect(
            imageView.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            0.toDp(imageView.resources)
        )

        // The title starts 8 after the image's end and ends 16 before the favourite button. With
        // its MATCH_CONSTRAINT width it fills the space between them.
        constraintSet.connect(
            titleTextView.id,
            ConstraintSet.TOP,
            imageView.id,
            ConstraintSet.TOP,
            4.toDp(titleTextView.resources)
        )
        constraintSet.connect(
            titleTextView.id,
            ConstraintSet.START,
            imageView.id,
            ConstraintSet.END,
            8.toDp(titleTextView.resources)
        )
        constraintSet.connect(
            titleTextView.id,
            ConstraintSet.END,
            addToFavouriteCardView.id,
            ConstraintSet.START,
            16.toDp(titleTextView.resources)
        )

        // The start tag is inset 8 from the top-start corner of the image.
        constraintSet.connect(
            startTagTextView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            8.toDp(startTagTextView.resources)
        )
        constraintSet.connect(
            startTagTextView.id,
            ConstraintSet.TOP,
            imageView.id,
            ConstraintSet.TOP,
            8.toDp(startTagTextView.resources)
        )

        // The end tag is inset 8 from the image's bottom-start corner, so it sits opposite the
        // start tag.
        constraintSet.connect(
            endTagTextView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            8.toDp(endTagTextView.resources)
        )
        constraintSet.connect(
            endTagTextView.id,
            ConstraintSet.BOTTOM,
            imageView.id,
            ConstraintSet.BOTTOM,
            8.toDp(endTagTextView.resources)
        )

        // Colours, variations and rating form one horizontal row between the title and the prices,
        // each centred vertically between its top and bottom anchors. A GONE widget collapses to a
        // point and its margins are ignored. For example, when colours and variations are both
        // hidden, the rating starts 8 after the image's end.
        constraintSet.connect(
            colorsView.id,
            ConstraintSet.TOP,
            titleTextView.id,
            ConstraintSet.BOTTOM,
            6.toDp(colorsView.resources)
        )
        constraintSet.connect(
            colorsView.id,
            ConstraintSet.BOTTOM,
            priceLinearLayout.id,
            ConstraintSet.TOP,
            6.toDp(colorsView.resources)
        )
        constraintSet.connect(
            colorsView.id,
            ConstraintSet.START,
            imageView.id,
            ConstraintSet.END,
            8.toDp(colorsView.resources)
        )

        constraintSet.connect(
            variationContainer.id,
            ConstraintSet.TOP,
            titleTextView.id,
            ConstraintSet.BOTTOM,
            6.toDp(variationContainer.resources)
        )
        constraintSet.connect(
            variationContainer.id,
            ConstraintSet.BOTTOM,
            priceLinearLayout.id,
            ConstraintSet.TOP,
            6.toDp(variationContainer.resources)
        )
        constraintSet.connect(
            variationContainer.id,
            ConstraintSet.START,
            colorsView.id,
            ConstraintSet.END,
            8.toDp(variationContainer.resources)
        )

        constraintSet.connect(
            ratingContainer.id,
            ConstraintSet.TOP,
            titleTextView.id,
            ConstraintSet.BOTTOM,
            6.toDp(ratingContainer.resources)
        )
        constraintSet.connect(
            ratingContainer.id,
            ConstraintSet.BOTTOM,
            priceLinearLayout.id,
            ConstraintSet.TOP,
            6.toDp(ratingContainer.resources)
        )
        constraintSet.connect(
            ratingContainer.id,
            ConstraintSet.START,
            variationContainer.id,
            ConstraintSet.END,
            8.toDp(ratingContainer.resources)
        )

        // The price column lines up with the title's start and sits on the image's bottom edge.
        constraintSet.connect(
            priceLinearLayout.id,
            ConstraintSet.START,
            titleTextView.id,
            ConstraintSet.START,
            0.toDp(priceLinearLayout.resources)
        )
        constraintSet.connect(
            priceLinearLayout.id,
            ConstraintSet.BOTTOM,
            imageView.id,
            ConstraintSet.BOTTOM,
            0.toDp(priceLinearLayout.resources)
        )
        constraintSet.setVerticalBias(priceLinearLayout.id, 1f)

        // Connecting both the top and bottom to the title centres the favourite button on the
        // title's two reserved lines.
        constraintSet.connect(
            addToFavouriteCardView.id,
            ConstraintSet.TOP,
            titleTextView.id,
            ConstraintSet.TOP,
            0.toDp(addToFavouriteCardView.resources)
        )
        constraintSet.connect(
            addToFavouriteCardView.id,
            ConstraintSet.BOTTOM,
            titleTextView.id,
            ConstraintSet.BOTTOM,
            0.toDp(addToFavouriteCardView.resources)
        )
        constraintSet.connect(
            addToFavouriteCardView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            8.toDp(addToFavouriteCardView.resources)
        )

        // The add-to-cart button sits 8 up from the image's bottom and 8 in from the parent's end,
        // the same corner the quantity stepper uses. The two never show together, because bind
        // hides the button on cart rows.
        constraintSet.connect(
            addToCartCardView.id,
            ConstraintSet.BOTTOM,
            imageView.id,
            ConstraintSet.BOTTOM,
            8.toDp(addToCartCardView.resources)
        )
        constraintSet.connect(
            addToCartCardView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            8.toDp(addToCartCardView.resources)
        )


        // The stepper ends 4 before the delete button. The delete button is pinned to the parent
        // end, and its top and bottom are matched to the stepper, which centres it vertically on
        // the stepper.
        constraintSet.connect(
            countView.id,
            ConstraintSet.BOTTOM,
            imageView.id,
            ConstraintSet.BOTTOM,
            8.toDp(countView.resources)
        )
        constraintSet.connect(
            countView.id,
            ConstraintSet.END,
            deleteImageView.id,
            ConstraintSet.START,
            4.toDp(countView.resources)
        )

        constraintSet.connect(
            deleteImageView.id,
            ConstraintSet.BOTTOM,
            countView.id,
            ConstraintSet.BOTTOM,
            0.toDp(deleteImageView.resources)
        )
        constraintSet.connect(
            deleteImageView.id,
            ConstraintSet.TOP,
            countView.id,
            ConstraintSet.TOP,
            0.toDp(deleteImageView.resources)
        )
        constraintSet.connect(
            deleteImageView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            8.toDp(deleteImageView.resources)
        )

        // The order quantity row is placed at the image's bottom, 8 after its end.
        constraintSet.connect(
            orderCountContainer.id,
            ConstraintSet.BOTTOM,
            imageView.id,
            ConstraintSet.BOTTOM,
            0.toDp(orderCountContainer.resources)
        )
        constraintSet.connect(
            orderCountContainer.id,
            ConstraintSet.START,
            imageView.id,
            ConstraintSet.END,
            8.toDp(orderCountContainer.resources)
        )


        // Applying the set replaces the constraints of every child that the set has cloned.
        constraintSet.applyTo(this)

        // Sample values for the layout editor preview only; at runtime nothing in this block runs.
        if (isInEditMode) {
            titleTextView.text =
                "This is product title to describe it's content and test the text view "
            finalPriceTextView.text = "10,000 IQD"
            originalPriceTextView.text = "12,500 IQD"
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.image_placeholder
                )
            )
            ratingContainer.visible()
            ratingTextView.text = "503"
            ratingCountTextView.text = "(50)"
            countView.gone()
            deleteImageView.gone()
        }

    }
}
