/*
 * Builds a product tile for a grid entirely in code and fills it from grid product content. The
 * constructor creates every child view, styles it from the optional `GridProductProperties`, and
 * then places all children with one `ConstraintSet` that is cloned from the card and applied back
 * to it. `bind` runs once per item and sets the image, tags, rating, title, prices, colour
 * swatches, CTA button and the click handlers. Each click handler turns a user action into an
 * `Action` passed to the caller's callback. While the card is attached to a window, it observes
 * `SessionManager.wishlistPool`, which keeps the favourite icon in step with the shared wishlist.
 * `bind` stores `productId` before it refreshes the icon, so that both the observer and the CTA
 * click read the id of the current item.
 */
package net.solmera.miswagstore.ui.blocks

import android.animation.LayoutTransition
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.google.android.material.imageview.ShapeableImageView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.model.data_models.responses.blocks.Shape
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridCTAButton
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductProperties
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.ui.custom_views.ProductColorsView
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.addAnalyticsProperties
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.formatPriceModel
import net.solmera.miswagstore.utilities.formatRating
import net.solmera.miswagstore.utilities.getFavouriteAction
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.intColorStateList
import net.solmera.miswagstore.utilities.isDarkColor
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.setFavouriteAction
import net.solmera.miswagstore.utilities.shape
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible

/**
 * When `properties` is null, each flag read from it falls back to a default: the favourite and
 * cart buttons, title, rating and colour variations are shown, the title gets 2 lines, the image
 * ratio is "1", and there is no CTA. `isGroupBlock` shows the checkbox in place of the tags. A
 * non-null `sourceBlockId` is copied into outgoing action maps under "block_id_source".
 */
class GridProductItemCardView(
    context: Context,
    private val properties: GridProductProperties? = null,
    private val isGroupBlock: Boolean = false,
    private val sourceBlockId: String? = null
) : BaseCard(context) {

    private val imageView = ShapeableImageView(context)
    private val checkbox = CheckBox(context)
    private val tagStartTextView = TextView(context)
    private val tagEndTextView = TextView(context)
    private val addToCartCardView = CardView(context)
    private val cartImageView = ImageView(context)
    private val addToFavouriteCardView = CardView(context)
    private val favouriteImageView = ImageView(context)
    private val ratingTextView = TextView(context)
    private val ratingCountTextView = TextView(context)
    private val ratingLogoImageView = ImageView(context)
    private val ratingContainer = LinearLayoutCompat(context)
    private val titleTextView = TextView(context)
    private val finalPriceTextView = TextView(context)
    private val originalPriceTextView = TextView(context)
    private val priceLinearLayout = LinearLayoutCompat(context)
    private val colorsView = ProductColorsView(context)
    private val buttonContainer = LinearLayoutCompat(context)
    private val buttonTextView = TextView(context)
    private val buttonImageView = ImageView(context)
    /**
     * Set at the start of each `bind` and read later by the favourite observer and the CTA click,
     * so both always use the item bound most recently.
     */
    private var productId: String? = null
    /**
     * Picks the red icon only when the current `productId` is in the wishlist pool. Otherwise it
     * resets to the outline icon, so a recycled card never keeps the previous item's state.
     */
    private val favouriteObserver = Observer<ArrayList<String>> { pool ->
        if (pool.contains(productId)) {
            favouriteImageView.setImageResource(R.drawable.ic_favourite_red)
        } else {
            favouriteImageView.setImageResource(R.drawable.ic_favourite)
        }
    }

    /**
     * Both values are fixed for the life of the card. With no icon shape, `shape` falls back to a
     * 1-wide border in the default blue, and `onMeasure` applies it to the CTA container.
     */
    private val ctaButton: GridCTAButton? = properties?.ctaButton
    private val shape = ctaButton?.iconShape ?: Shape(borderColor = "#1E7AC7", borderWidth = 1)

    init {
        val borderColor = ResourcesCompat.getColor(resources, R.color.item_border, null)
        val textBlack = ResourcesCompat.getColor(resources, R.color.text_black, null)
        // Converted once with `toDp` and reused below for margins, paddings and fixed view sizes.
        val defMargin = 2.toDp(resources)
        val ratingTopMargin = 4.toDp(resources)
        val cartImagePadding = 6.toDp(resources)
        val tagPadding = 5.toDp(resources)
        val imageHeight = 34.toDp(resources)
        val iconButtonSize = 28.toDp(resources)
        val cornerRadius = 14.toDp(resources)

        // Root card view
        // Set layout params based on search mode
        val cardLayoutParams = if (properties?.isSearchTab == true) {
            ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            )
        } else {
            ConstraintLayout.LayoutParams(
                156.toDp(resources), LayoutParams.WRAP_CONTENT
            )
        }

        layoutParams = cardLayoutParams
        elevation = resources.getDimension(R.dimen.elevation)
        // Animates direct children as `bind` toggles their visibility, for example the tags,
        // rating row and CTA container.
        layoutTransition = LayoutTransition()
        setBackgroundResource(R.drawable.border_item_card)
        setClickableWithRippleEffect(this)

        // Children of the rating row in order: star icon, rating value, then the count in
        // brackets.
        ratingContainer.addView(ratingLogoImageView)
        ratingContainer.addView(ratingTextView)
        ratingContainer.addView(ratingCountTextView)

        // Add all views to root

        addView(imageView)
        addView(checkbox)
        addView(tagStartTextView)
        addView(tagEndTextView)
        addView(addToFavouriteCardView)
        addView(addToCartCardView)
        addView(ratingContainer)
        addView(titleTextView)
        addView(colorsView)
        addView(priceLinearLayout)
        addView(buttonContainer)

        // The price column is vertical, so the struck-through original price appears above the
        // final price.
        priceLinearLayout.addView(originalPriceTextView)
        priceLinearLayout.addView(finalPriceTextView)

        // Setup image view
        imageView.apply {
            // Every child gets a generated id because `ConstraintSet.connect` works by id. A view
            // without an id could not be constrained below.
            id = generateViewId()
            // A 0x0 size means "match constraints": the width spans the parent's start to end, and
            // the height comes from the dimension ratio set later.
            layoutParams = ConstraintLayout.LayoutParams(0, 0)
            setBackgroundResource(R.drawable.border_top_corner)
            scaleType = ImageView.ScaleType.FIT_CENTER
            val cornerRadius = resources.getDimension(R.dimen.card_corner)
            // Rounds all four corners of the image shape to the card corner radius.
            // `clipToOutline` also clips the background drawable to that outline.
            shapeAppearanceModel = this.shapeAppearanceModel.toBuilder().setAllCornerSizes(cornerRadius).build()
            clipToOutline = true
        }

        // Setup checkbox
        checkbox.apply {
            id = generateViewId()
            layoutParams = LayoutParams(imageHeight, imageHeight)
            setBackgroundResource(R.color.transparent)
            // Starts checked and hidden. Only `setupTags` shows it, for group blocks, and
            // `setupClickListeners` then sets its state from the content.
            isChecked = true
            visibility = GONE
        }

        // Setup tag views
        val setupTagView = { textView: TextView ->
            textView.apply {
                id = generateViewId()
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                )
                setBackgroundResource(R.drawable.corner_10dp)
                backgroundTintList = ColorStateList.valueOf(borderColor)
                ellipsize = TextUtils.TruncateAt.END
                FontResourcesHolder.fontBold(this)
                setLines(1)
                setPadding(tagPadding, defMargin, tagPadding, defMargin)
                setTextColor(textBlack)
                textSize = 12f
                visibility = GONE
            }
        }

        setupTagView(tagStartTextView)
        setupTagView(tagEndTextView)

        // A null `properties` or a null flag both mean the button is shown.
        val favouriteBtn = properties?.hasFavouriteBtn ?: true

        favouriteImageView.apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            setPadding(defMargin, defMargin, defMargin, defMargin)
            setImageResource(R.drawable.ic_favourite)
        }

        cartImageView.apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            setPadding(defMargin, cartImagePadding, defMargin, defMargin)
            setImageResource(R.drawable.ic_add_to_cart)
        }

        // Setup favourite card view
        addToFavouriteCardView.apply {
            id = generateViewId()
            layoutParams = LayoutParams(iconButtonSize, iconButtonSize)
            radius = cornerRadius.toFloat()
            // `favouriteBtn` is a non-null Boolean here, so the comparison simply mirrors the
            // flag.
            isVisible = favouriteBtn == true
            cardElevation = defMargin.toFloat()
            addView(favouriteImageView)
            setClickableWithRippleEffect(this)
        }

        val cartBtn = properties?.hasCartBtn ?: true

        // Setup cart card view
        addToCartCardView.apply {
            id = generateViewId()
            layoutParams = LayoutParams(iconButtonSize, iconButtonSize)
            radius = cornerRadius.toFloat()
            isVisible = cartBtn == true
            cardElevation = defMargin.toFloat()
            addView(cartImageView)
            setClickableWithRippleEffect(this)
        }

        ratingContainer.apply {
            id = generateViewId()
            setGravity(Gravity.CENTER)
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        }

        ratingTextView.apply {
            id = generateViewId()
            layoutParams = LinearLayoutCompat.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = defMargin
                topMargin = defMargin
                marginEnd = 0
                bottomMargin = 0
            }
            // `let` only supplies the Resources as `it`. Inside `apply`, `this` is still the
            // rating text view, so the font and colour go to that view.
            ratingTextView.resources.let {
                FontResourcesHolder.fontExtraBold(this)
                setTextColor(ResourcesCompat.getColor(it, R.color.rating_color, null))
                textSize = 14f
            }
        }

        ratingCountTextView.apply {
            id = generateViewId()
            layoutParams = LinearLayoutCompat.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            setLines(1)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX, ratingCountTextView.resources.getDimension(R.dimen.text_size_12)
            )
            setTextColor(ContextCompat.getColor(context, R.color.text_gray))
            setIncludeFontPadding(false)
            FontResourcesHolder.fontLight(this)
            // Adds 2dp at the start and 4dp at the top to line the count up with the rating value.
            // The current end and bottom padding are kept.
            setPaddingRelative(
                defMargin, ratingTopMargin, paddingEnd, paddingBottom
            )
        }

        ratingLogoImageView.apply {
            id = generateViewId()
            layoutParams = LinearLayoutCompat.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            setImageResource(R.drawable.ic_star)
        }

        // A null properties object or a null `titleLines` gives 2 lines.
        val titleMaxLines = properties?.titleLines ?: 2

        titleTextView.apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            textSize = 12f
            ellipsize = TextUtils.TruncateAt.END
            isVisible = properties?.shouldShowTitle ?: true
            textAlignment = TEXT_ALIGNMENT_VIEW_START
            FontResourcesHolder.fontMedium(this)
            // Only 1 to 4 lines are honoured. For example, 0 or 6 falls back to 2 lines, so the
            // title height stays bounded.
            if (titleMaxLines in 1..4) {
                setLines(titleMaxLines)
            } else {
                setLines(2)
            }
            setTextColor(textBlack)
        }

        priceLinearLayout.apply {
            id = generateViewId()
            orientation = LinearLayoutCompat.VERTICAL
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
        }


        finalPriceTextView.apply {
            id = generateViewId()
            layoutParams = LinearLayoutCompat.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            textSize = 14f
            ellipsize = TextUtils.TruncateAt.END
            textAlignment = TEXT_ALIGNMENT_VIEW_START
            includeFontPadding = false
            FontResourcesHolder.fontExtraBold(this)
            setLines(1)
            setTextColor(textBlack)
        }

        originalPriceTextView.apply {
            id = generateViewId()
            layoutParams = LinearLayoutCompat.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            textSize = 12f
            ellipsize = TextUtils.TruncateAt.END
            // OR-ing in the strike-through flag keeps the paint flags that are already set, such
            // as anti-aliasing.
            paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            textAlignment = TEXT_ALIGNMENT_VIEW_START
            includeFontPadding = false
            FontResourcesHolder.fontLight(this)
            setLines(1)
            setTextColor(ResourcesCompat.getColor(resources, R.color.text_gray, null))
        }


        colorsView.apply {
            id = generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
        }

        // Height equals the 34dp `imageHeight`. Width 0 lets the constraints stretch it between
        // the 8dp side insets. It is hidden when no CTA is configured.
        buttonContainer.apply {
            id = generateViewId()
            setGravity(Gravity.CENTER)
            orientation = LinearLayoutCompat.HORIZONTAL
            layoutParams = ConstraintLayout.LayoutParams(
                0, imageHeight
            )
            isVisible = ctaButton != null
            setClickableWithRippleEffect(this)
        }

        buttonTextView.apply {
            id = generateViewId()
            layoutParams = LinearLayoutCompat.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            textSize = 12f
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            FontResourcesHolder.fontSemiBold(this)
            setLines(1)
            setTextColor(textBlack)
        }

        buttonContainer.addView(buttonTextView)

        buttonImageView.apply {
            id = generateViewId()
            layoutParams = LinearLayoutCompat.LayoutParams(
                iconButtonSize, iconButtonSize
            ).apply {
                // Reads the fresh params' top, end and bottom margins and writes them back
                // unchanged. Only `marginStart` changes, to put a 5dp gap after the button text.
                val (topM, endM, bottomM) = Triple(topMargin, marginEnd, bottomMargin)
                marginStart = tagPadding
                topMargin = topM
                marginEnd = endM
                bottomMargin = bottomM
            }
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        buttonContainer.addView(buttonImageView)


        // Apply constraints
        val imageRatio = properties?.imageRatio ?: "1"

        val setConstraints = ConstraintSet().apply {
            // `clone` copies the current layout params of all children, and each `connect` below
            // adds to them. This must run after every `addView` and id assignment, and `applyTo`
            // writes the result back.
            clone(this@GridProductItemCardView)

            connect(imageView.id, START, PARENT_ID, START, 0.toDp(imageView.resources))
            connect(imageView.id, TOP, PARENT_ID, TOP, 0.toDp(imageView.resources))
            connect(imageView.id, END, PARENT_ID, END, 0.toDp(imageView.resources))
            setDimensionRatio(imageView.id, "$imageRatio:1")

            connect(checkbox.id, START, imageView.id, START, 0.toDp(checkbox.resources))
            connect(checkbox.id, TOP, imageView.id, TOP, 0.toDp(checkbox.resources))
            setHorizontalChainStyle(checkbox.id, ConstraintSet.CHAIN_SPREAD_INSIDE)

            // The start tag sits 8dp inside the image's top-start corner. Its end is tied to the
            // end tag's start, and a horizontal bias of 0 keeps it at the start edge when there is
            // spare room.
            connect(tagStartTextView.id, END, tagEndTextView.id, START, 8.toDp(tagStartTextView.resources))
            connect(tagStartTextView.id, START, PARENT_ID, START, 8.toDp(tagStartTextView.resources))
            connect(tagStartTextView.id, TOP, imageView.id, TOP, 8.toDp(tagStartTextView.resources))
            setHorizontalChainStyle(tagStartTextView.id, ConstraintSet.CHAIN_SPREAD_INSIDE)
            setHorizontalBias(tagStartTextView.id, 0f)

            connect(tagEndTextView.id, END, PARENT_ID, END, 8.toDp(tagEndTextView.resources))
            connect(tagEndTextView.id, TOP, imageView.id, TOP, 8.toDp(tagEndTextView.resources))


            // Top and bottom both tie to the price column, so the rating row is centred vertically
            // beside the prices, 8dp from the end.
            connect(ratingContainer.id, TOP, priceLinearLayout.id, TOP, 0.toDp(ratingContainer.resources))
            connect(ratingContainer.id, END, PARENT_ID, END, 8.toDp(ratingContainer.resources))
            connect(ratingContainer.id, BOTTOM, priceLinearLayout.id, BOTTOM, 0.toDp(ratingContainer.resources))

            connect(titleTextView.id, END, PARENT_ID, END, 8.toDp(titleTextView.resources))
            connect(titleTextView.id, START, PARENT_ID, START, 8.toDp(titleTextView.resources))
            // The title begins 2dp below the image and spans the card with 8dp insets on both
            // sides.
            connect(titleTextView.id, TOP, imageView.id, BOTTOM, 2.toDp(titleTextView.resources))

            connect(priceLinearLayout.id, TOP, titleTextView.id, BOTTOM, 0.toDp(priceLinearLayout.resources))
            connect(priceLinearLayout.id, START, PARENT_ID, START, 8.toDp(priceLinearLayout.resources))
            // The price column and button container are tied to each other both ways, which forms
            // a vertical chain that ends 8dp above the card's bottom edge.
            connect(priceLinearLayout.id, BOTTOM, buttonContainer.id, TOP, 4.toDp(priceLinearLayout.resources))

            connect(buttonContainer.id, TOP, priceLinearLayout.id, BOTTOM, 0.toDp(buttonContainer.resources))
            connect(buttonContainer.id, START, PARENT_ID, START, 8.toDp(buttonContainer.resources))
            connect(buttonContainer.id, END, PARENT_ID, END, 8.toDp(buttonContainer.resources))
            connect(buttonContainer.id, BOTTOM, PARENT_ID, BOTTOM, 8.toDp(buttonContainer.resources))

            // The favourite button sits 10dp inside the image's bottom-right corner and the cart
            // button 10dp inside its bottom-left corner. Both use LEFT/RIGHT rather than
            // START/END, so they do not swap sides in right-to-left layouts.
            connect(addToFavouriteCardView.id, BOTTOM, imageView.id, BOTTOM, 10.toDp(addToFavouriteCardView.resources))
            connect(addToFavouriteCardView.id, RIGHT, imageView.id, RIGHT, 10.toDp(addToFavouriteCardView.resources))

            connect(addToCartCardView.id, BOTTOM, imageView.id, BOTTOM, 10.toDp(addToCartCardView.resources))
            connect(addToCartCardView.id, LEFT, imageView.id, LEFT, 10.toDp(addToCartCardView.resources))

            // The swatches are bounded on both sides only when both buttons are enabled. Otherwise
            // only their left edge is tied to the cart button.
            if (cartBtn && favouriteBtn) {
                connect(colorsView.id, RIGHT, addToFavouriteCardView.id, LEFT, 10.toDp(colorsView.resources))
            }
            connect(colorsView.id, LEFT, addToCartCardView.id, RIGHT, 10.toDp(colorsView.resources))
            connect(colorsView.id, BOTTOM, imageView.id, BOTTOM, 10.toDp(colorsView.resources))
        }

        setConstraints.applyTo(this)
    }

    /**
     * `observeForever` delivers the current wishlist value at once if it has one, so the icon is
     * refreshed each time the card is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SessionManager.wishlistPool.observeForever(favouriteObserver)
    }

    /**
     * Removing the observer on detach stops the long-lived pool from holding on to this card after
     * it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SessionManager.wishlistPool.removeObserver(favouriteObserver)
    }

    /**
     * `productId` is stored before the observer runs, so the icon check uses the new item even
     * when the card was recycled without being detached. Both steps run for any content type,
     * before the type check.
     */
    override fun bind(content: BaseContent, position: Int, action: (Action) -> Unit) {
        productId = content.id
        SessionManager.wishlistPool.value?.let { favouriteObserver.onChanged(it) }
        // For any other content type, the remaining views keep whatever the previous binding gave
        // them.
        if (content !is GridProductContent) return

        setupTags(content)
        setupCTAButton(content.ctaAction, action)
        setupColorsView(content.colors)
        setupClickListeners(content, action)

        // Clicking the card does nothing when the content has no action. The action map is changed
        // in place on each click, so repeated clicks overwrite the same keys.
        setOnClickListener {
            content.action?.let { contentAction ->
                addAnalyticsProperties(contentAction.map, content, position)
                if (sourceBlockId != null) {
                    contentAction.map["block_id_source"] = sourceBlockId
                }
                action(contentAction)
            }
        }

        imageView.loadCoil(content.image)
        val showRating = properties?.shouldShowRating ?: true

        // A rating that is null or not a number counts as 0 and hides the row. For example, "4.5"
        // is shown, while "0" or "abc" is hidden. The row also stays hidden when the properties
        // turn ratings off.
        val isRating = (content.rating?.toFloatOrNull() ?: 0f) > 0f
        ratingTextView.text = content.rating?.formatRating()
        ratingContainer.isVisible = isRating && showRating

        val ratingCount = content.ratingCount
        // A count of 12 shows as "(12)". A null or zero count hides the text.
        if (ratingCount != null && ratingCount > 0) {
            visible(ratingCountTextView)
            ratingCountTextView.text = "($ratingCount)"
        } else {
            gone(ratingCountTextView)
        }

        // A missing title becomes an empty string.
        val title = content.title?.titleTranslated() ?: ""
        val brand = content.brand ?: ""
        // With brand "Kite" and title "Kite Shampoo", the brand prefix is cut, giving "Kite
        // Shampoo" with chars 0..4 bold. A title of "KiteX" has no "Kite " delimiter, so
        // `substringAfter` returns it whole and the text becomes "Kite KiteX".
        val modifiedTitle = if (brand.isEmpty()) title else {
            val cutTitle = if (title.startsWith(brand)) title.substringAfter("$brand ") else title
            SpannableStringBuilder("$brand $cutTitle").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, brand.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        
        titleTextView.text = modifiedTitle
        finalPriceTextView.text = content.price?.formatPriceModel(false)

        val price = content.price
        // The original price is shown only when it exists and differs from the current value.
        // Equal values count as no discount.
        if (price?.origValue != null && price.origValue != price.value) {
            originalPriceTextView.text = price.formatPriceModel(true)
            visible(originalPriceTextView)
            finalPriceTextView.translationY = 0f
        } else {
            // Without a discount, the original-price view is not hidden; its text is only emptied.
            // The final price is lifted by half its line height instead. For example, a 20px line
            // height gives translationY -10px.
            val d = finalPriceTextView.lineHeight.toFloat() / 2
            originalPriceTextView.text = ""
            finalPriceTextView.translationY = -d
        }
    }

    private fun setupClickListeners(
        content: GridProductContent, actionClickListener: (Action) -> Unit
    ) {
        // The listener is detached before `isChecked` is set, because setting the state fires the
        // listener. Otherwise each bind would write back to the content and send a spurious
        // price-changed action.
        checkbox.setOnCheckedChangeListener(null)
        checkbox.isChecked = content.checked == true
        // A user toggle stores the state on the content, so a later bind restores it. It also
        // sends a local `LOCAL_PRODUCT_PRICE_CHANGED` action whose value is "true" or "false".
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            content.checked = isChecked
            actionClickListener(
                Action(
                    ActionType.LOCAL_PRODUCT_PRICE_CHANGED.target, isChecked.toString(), localType = "LOCAL_ACTION"
                )
            )
        }

        // Logged-in users toggle the favourite through `setFavouriteAction`. Other users are sent
        // to the auth navigation graph, with the favourite action passed in the bundle under
        // "action".
        addToFavouriteCardView.setOnClickListener {
            if (SessionManager.isLoggedIn) {
                favouriteImageView.setFavouriteAction(
                    content, actionClickListener, sourceBlockId
                )
            } else {
                val args = bundleOf("action" to getFavouriteAction(content, sourceBlockId))
                findNavController().navigate(R.id.auth_navigation, args, animationOptions)
            }
        }

        addToCartCardView.setOnClickListener {
            // Content without an id makes the cart button do nothing.
            val id = content.id ?: return@setOnClickListener
            val action = Action(
                ActionType.PRODUCT_BOTTOM_SHEET.target, id
            )

            // The product-sheet action carries the translated title, when there is one, and the
            // source block id, when one was given.
            content.title?.titleTranslated()?.let { action.map["title"] = it }
            if (sourceBlockId != null) {
                action.map["block_id_source"] = sourceBlockId
            }

            actionClickListener(action)
        }
    }

    private fun setupTags(content: GridProductContent) {
        // A group block shows the checkbox and returns before any tag is touched, so both tags
        // keep their earlier visibility, which is hidden from construction.
        if (isGroupBlock) return visible(checkbox)

        // The `let` block always yields Unit, which is non-null, so the `?:` branch runs only when
        // the tag itself is null. That hides the view left over from a previous binding.
        content.startTag?.let { tag ->
            visible(tagStartTextView)
            tagStartTextView.text = tag.title?.titleTranslated() ?: ""
            val color = tag.bgColor.intColor()
            tagStartTextView.backgroundTintList = ColorStateList.valueOf(color)
            // Dark tag backgrounds switch the text to light grey. Light backgrounds use the
            // default black text.
            if (color.isDarkColor()) {
                tagStartTextView.setTextColor("#EEEEEE".intColor())
            } else {
                tagStartTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.text_black, null))
            }
        } ?: gone(tagStartTextView)

        // The end tag uses the same steps as the start tag: its title, its background tint, and
        // light-grey text on dark colours or the default black on light ones.
        content.endTag?.let { tag ->
            visible(tagEndTextView)
            tagEndTextView.text = tag.title?.titleTranslated() ?: ""
            val color = tag.bgColor.intColor()
            tagEndTextView.backgroundTintList = ColorStateList.valueOf(color)
            if (color.isDarkColor()) {
                tagEndTextView.setTextColor("#EEEEEE".intColor())
            } else {
                tagEndTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.text_black, null))
            }
        } ?: gone(tagEndTextView)
    }

    private fun setupColorsView(colors: List<String>?) {
        val showVariations = properties?.shouldShowVariations ?: true
        // At least two colours are needed. A single colour, an empty list or null hides the
        // swatches, as does turning variations off in the properties.
        if (!colors.isNullOrEmpty() && colors.size >= 2 && showVariations) {
            visible(colorsView)
            colorsView.setColors(colors)
        } else gone(colorsView)
    }


    private fun setupCTAButton(
        ctaAction: Action?, actionClickListener: (Action) -> Unit
    ) {

        // With no CTA configured, the container is hidden on every bind and no click listener is
        // set.
        if (ctaButton == null) return gone(buttonContainer)

        // This local `shape` hides the field of the same name and repeats its default. Here only
        // its border colour is used.
        val (cta, style, shape) = Triple(
            ctaButton.icon,
            ctaButton.style ?: "outlined",
            ctaButton.iconShape ?: Shape(borderColor = "#1E7AC7", borderWidth = 1)
        )

        // `color` is null whenever the shape has no border colour. In that case the click listener
        // is still set, but the styling at the end is skipped.
        val color = shape.borderColor?.intColorStateList("#1E7AC7")
        buttonTextView.text = ctaButton.title
        // The icon is shown only when the CTA has a non-empty icon URL.
        buttonImageView.isVisible = cta.isNullOrEmpty() == false
        buttonImageView.loadCoil(cta)
        visible(buttonContainer)

        // `productId` is read at click time, so it is the id from the latest bind. A null
        // `ctaAction` makes the click do nothing. The map is changed in place, so repeated clicks
        // overwrite the same keys.
        buttonContainer.setOnClickListener {
            ctaAction?.map?.put("variation_id", productId ?: "")
            ctaAction?.map?.put("action_type", ctaAction.target ?: "")
            ctaAction?.map?.put("action_id", ctaAction.actionId ?: "")
            if (sourceBlockId != null) {
                ctaAction?.map?.put("block_id_source", sourceBlockId)
            }
            ctaAction?.map?.put(HAS_PRODUCT_CTA_EVENT, true)
            ctaAction?.run(actionClickListener::invoke)
        }

        if (color == null) return
        // "outlined" colours only the text. "filled" tints the background and picks white text on
        // dark colours or black on light ones. Any other style string changes no colours.
        if (style == "outlined") {
            buttonTextView.setTextColor(color)
        } else if (style == "filled") {
            buttonContainer.backgroundTintList = color
            buttonTextView.setTextColor(
                if (color.defaultColor.isDarkColor()) {
                    ContextCompat.getColor(context, R.color.white)
                } else ContextCompat.getColor(context, R.color.black)
            )
        }
    }

    /**
     * `shape` is applied to the CTA container after every measure pass, using the value fixed at
     * construction.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        buttonContainer.shape(shape)
    }

    companion object {
        /**
         * Key set to true in a CTA action's map on each CTA click.
         */
        const val HAS_PRODUCT_CTA_EVENT = "hasProductCTAEvent"
    }
}
