/*
 * Maps a block type, given either as a string or as a BlocksEnum constant, to a newly built view.
 * getBlock builds the block-level BaseBlock, and getCard builds the per-item BaseCard. The string
 * overloads turn the string into a constant by scanning BlocksEnum.values() for the first one
 * whose type matches, then hand off to the enum overloads, which hold the actual mapping. Typed
 * properties are narrowed with as?, so properties of the wrong subtype reach the view as null
 * instead of throwing. No state is kept, and each call constructs fresh views.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context

import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.faq.FaqProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.grid.GridProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.layout.LayoutProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product.ListProductProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product_action.ProductActionProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product_action.ProductTitledActionProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product_reviews.ReviewProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.slider.SliderProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.web.WebProperties
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.ui.blocks.product_blocks.BreadcrumbBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.FaqCard
import net.solmera.miswagstore.ui.blocks.product_blocks.ImageCard
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductActionBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductFaqsBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductGalleryBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductGroupBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductIDBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductLabelBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductPriceBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductReviewsBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductTitleBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductTitledActionBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ProductVariationBlockView
import net.solmera.miswagstore.ui.blocks.product_blocks.ReviewCard
import net.solmera.miswagstore.ui.blocks.product_blocks.VideoCard
import net.solmera.miswagstore.ui.blocks.product_blocks.WebpageCard

/**
 * Both whens are exhaustive over BlocksEnum and have no else branch, so a newly added constant
 * will not compile until it gets a branch in getBlock and in getCard.
 */
object ViewParser {
    /**
     * A null blockType, or a string that no constant's type equals, resolves to a null constant
     * and therefore yields a plain BlockView. The lookup is a linear scan with firstOrNull, so if
     * two constants shared a type string, the earlier-declared one would win.
     */
    fun getBlock(
        context: Context,
        blockType: String?,
        properties: BaseProperties? = null,
        baseId: String? = null,
    ): BaseBlock = getBlock(
        context,
        BlocksEnum.values().firstOrNull { it.type == blockType },
        properties, baseId
    )

    // An unknown block type falls back to a plain BlockView.
    private fun getBlock(
        context: Context,
        blockType: BlocksEnum?,
        properties: BaseProperties? = null,
        baseId: String? = null,
    ): BaseBlock = when (blockType) {
        null -> BlockView(context)
        BlocksEnum.PRODUCTS_GROUP -> ProductGroupBlockView(context, blockType, properties)
        // For GRID_PRODUCTS the block is a HorizontalRecyclerBlockView, while getCard maps the
        // same type to GridProductItemCardView.
        BlocksEnum.GRID_PRODUCTS -> HorizontalRecyclerBlockView(context, blockType, properties)
        // These five types share SingleCardBlockView and receive the raw, uncast properties
        // together with blockType, so the view is told which of the five it was built for.
        BlocksEnum.LIST_PRODUCTS,
        BlocksEnum.VIDEO,
        BlocksEnum.WEBPAGE,
        BlocksEnum.CART_ITEM,
        BlocksEnum.IMAGE -> SingleCardBlockView(context, blockType, properties)
        // INFINITY_SCROLL uses a card-named view as its block, and properties that are not
        // GridProductProperties arrive as null. In getCard this type falls into the generic
        // CardBlockView group.
        BlocksEnum.INFINITY_SCROLL -> DoubleGridProductItemCardView(context, properties as? GridProductProperties)
        BlocksEnum.WEB -> WebBlockView(context, properties as? WebProperties)
        BlocksEnum.CART_COUPON -> CouponBlockView(context)
        BlocksEnum.GRID -> GridBlockView(context, blockType, properties as? GridProperties)
        BlocksEnum.SLIDER -> SliderBlockView(context, blockType, properties as? SliderProperties)
        BlocksEnum.LAYOUT -> LayoutBlock(context, properties as? LayoutProperties)
        BlocksEnum.RELATED_SEARCHES -> RelatedSearchesBlockView(context, blockType)
        // From here on several views get only the context, so any properties supplied for those
        // types are dropped at this point.
        BlocksEnum.TABLE -> TableBlockView(context)
        BlocksEnum.SHADOW_SEPARATOR -> ShadowSeparatorBlockView(context)
        BlocksEnum.MINOR_SEPARATOR -> MinorSeparatorBlockView(context)
        BlocksEnum.MAJOR_SEPARATOR -> MajorSeparatorBlockView(context)
        // Sizes and variations share one view class, which receives blockType to tell the two
        // apart, plus the uncast properties.
        BlocksEnum.PRODUCT_SIZES,
        BlocksEnum.PRODUCT_VARIATIONS -> ProductVariationBlockView(context, blockType, properties)
        BlocksEnum.PRODUCT_GALLERY -> ProductGalleryBlockView(context, blockType, properties as? MediaProperties)
        BlocksEnum.PRODUCT_FAQS -> ProductFaqsBlockView(context, blockType, properties as? FaqProperties)
        BlocksEnum.PRODUCT_REVIEWS -> ProductReviewsBlockView(context, blockType, properties as? ReviewProperties)
        BlocksEnum.BREADCRUMB -> BreadcrumbBlockView(context)
        BlocksEnum.PRODUCT_TITLE -> ProductTitleBlockView(context)
        BlocksEnum.BUTTON -> ButtonBlockView(context)
        BlocksEnum.PARAGRAPH -> ParagraphBlockView(context)
        BlocksEnum.PRODUCT_PRICE -> ProductPriceBlockView(context)
        BlocksEnum.PRODUCT_ID -> ProductIDBlockView(context)
        BlocksEnum.PRODUCT_ACTION -> ProductActionBlockView(context, properties as? ProductActionProperties)
        BlocksEnum.PRODUCT_TITLED_ACTION -> ProductTitledActionBlockView(context, properties as? ProductTitledActionProperties)
        BlocksEnum.MARKDOWN -> MarkdownBlockView(context)
        BlocksEnum.PAGER -> PagerBlockView(context)
        BlocksEnum.PRODUCT_LABEL -> ProductLabelBlockView(context)
        BlocksEnum.LOCAL_MOBILE_SEARCH_SUGGESTION -> SearchSuggestionBlockView(context)
        BlocksEnum.LOCAL_MOBILE_RECENT_SEARCHES -> RecentSearchesBlockView(context)
        BlocksEnum.LOCAL_MOBILE_SEARCH_BAR -> SearchBlockView(context)
        BlocksEnum.LOCAL_MOBILE_NOT_SEARCH_RESULT -> NoSearchResultBlockView(context)
    }

    /**
     * Returns null when no constant's type equals blockType, unlike the enum overload, which
     * always returns a card, so callers of this overload must handle null. This overload takes no
     * sourceBlockId, so a GRID_PRODUCTS card built through it gets the constructor's default for
     * that parameter.
     */
    fun getCard(
        context: Context,
        blockType: String,
        properties: BaseProperties? = null,
    ): BaseCard? = BlocksEnum.values().firstOrNull { it.type == blockType }
        ?.let { getCard(context, it, properties) }

    /**
     * Every constant maps to some card. Types without an item-level view of their own fall through
     * to CardBlockView at the end.
     */
    fun getCard(
        context: Context,
        blockType: BlocksEnum,
        properties: BaseProperties? = null,
        sourceBlockId: String? = null,
    ): BaseCard = when (blockType) {
        // PRODUCTS_GROUP passes true as the third positional argument, whereas GRID_PRODUCTS
        // passes sourceBlockId by name and leaves that argument at its default. Both build a
        // GridProductItemCardView.
        BlocksEnum.PRODUCTS_GROUP -> GridProductItemCardView(
            context,
            properties as? GridProductProperties,
            true
        )
        BlocksEnum.GRID_PRODUCTS -> GridProductItemCardView(
            context,
            properties as? GridProductProperties,
            sourceBlockId = sourceBlockId
        )
        // Properties are assigned after construction through apply. If they are not
        // ListProductProperties, the field is set to null.
        BlocksEnum.LIST_PRODUCTS -> ListProductItemCardView(context).apply { this.properties = properties as? ListProductProperties }
        BlocksEnum.GRID -> GridTitleImageView(context,properties as? GridProperties)
        BlocksEnum.VIDEO -> VideoCard(context,properties as? MediaProperties)
        BlocksEnum.WEBPAGE -> WebpageCard(context,properties as? MediaProperties)
        // CART_ITEM shares the list item card with LIST_PRODUCTS, but no properties are passed
        // here even when the caller supplied some.
        BlocksEnum.CART_ITEM -> ListProductItemCardView(context)
        BlocksEnum.IMAGE -> ImageCard(context,properties as? MediaProperties)
        BlocksEnum.SLIDER -> SliderImageView(context, properties as? SliderProperties)
        BlocksEnum.RELATED_SEARCHES -> TextChipCardView(context)
        BlocksEnum.PRODUCT_FAQS -> FaqCard(context)
        BlocksEnum.PRODUCT_REVIEWS -> ReviewCard(context)
        BlocksEnum.INFINITY_SCROLL,
        BlocksEnum.WEB,
        BlocksEnum.CART_COUPON,
        BlocksEnum.LAYOUT,
        BlocksEnum.TABLE,
        BlocksEnum.SHADOW_SEPARATOR,
        BlocksEnum.MINOR_SEPARATOR,
        BlocksEnum.MAJOR_SEPARATOR,
        BlocksEnum.PRODUCT_SIZES,
        BlocksEnum.PRODUCT_VARIATIONS,
        BlocksEnum.PRODUCT_GALLERY,
        BlocksEnum.BREADCRUMB,
        BlocksEnum.PRODUCT_TITLE,
        BlocksEnum.BUTTON,
        BlocksEnum.PARAGRAPH,
        BlocksEnum.PRODUCT_PRICE,
        BlocksEnum.PRODUCT_ID,
        BlocksEnum.PRODUCT_ACTION,
        BlocksEnum.PRODUCT_TITLED_ACTION,
        BlocksEnum.MARKDOWN,
        BlocksEnum.PAGER,
        BlocksEnum.PRODUCT_LABEL,
        BlocksEnum.LOCAL_MOBILE_SEARCH_SUGGESTION,
        BlocksEnum.LOCAL_MOBILE_RECENT_SEARCHES,
        BlocksEnum.LOCAL_MOBILE_SEARCH_BAR,
        BlocksEnum.LOCAL_MOBILE_NOT_SEARCH_RESULT -> CardBlockView(context)
    }
}
