/*
 * Turns network JSON into the app's response models, choosing a parsing path from the requested
 * type. deserialize compares the text of typeOfT with known model class names. An exact
 * BrandPagingResponse type is rebuilt from data.pagination, data.content and data.info. Block
 * responses, paging-info responses and paging responses of blocks read their blocks from
 * data.content, and any other type is parsed by plain Gson, which unwraps a "data" envelope unless
 * the target is MainResponse. Both block paths pass each JSON block to parseBlock, which maps its
 * "type" string to BlocksEnum, decodes content and properties into the matching classes, recurses
 * for layouts, and turns any Exception into null so that only the faulty block is lost.
 */
package net.solmera.miswagstore.model.network

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import io.sentry.Sentry

import java.lang.reflect.Type

import net.solmera.miswagstore.model.data_models.responses.MainResponse
import net.solmera.miswagstore.model.data_models.responses.Pagination
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.PagingResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.BlocksResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.button.ButtonContent
import net.solmera.miswagstore.model.data_models.responses.blocks.button.ButtonProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.coupon.CouponContent
import net.solmera.miswagstore.model.data_models.responses.blocks.faq.FaqContent
import net.solmera.miswagstore.model.data_models.responses.blocks.faq.FaqProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.grid.GridContent
import net.solmera.miswagstore.model.data_models.responses.blocks.grid.GridProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.layout.LayoutProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.markdown.MarkdownContent
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaContent
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.paragraph.ParagraphContent
import net.solmera.miswagstore.model.data_models.responses.blocks.paragraph.ParagraphProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.pager.PagerContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product.CartInfo
import net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product.CartProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product.CartProductProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.gird_product.GridProductProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product.ListProductContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product.ListProductProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product_action.ProductActionContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_action.ProductActionProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product_action.ProductTitledActionContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_action.ProductTitledActionProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product_category.BreadcrumbContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_category.BreadcrumbProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product_id.ProductIDContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_label.ProductLabelContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_price.ProductPriceContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_price.ProductPriceProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product_reviews.ReviewContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_reviews.ReviewProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.product_title.ProductTitleContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product_title.ProductTitleProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.related_searches.RelatedSearchesContent
import net.solmera.miswagstore.model.data_models.responses.blocks.slider.SliderContent
import net.solmera.miswagstore.model.data_models.responses.blocks.slider.SliderProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.table.TableContent
import net.solmera.miswagstore.model.data_models.responses.blocks.var_colors.VariationContent
import net.solmera.miswagstore.model.data_models.responses.blocks.var_colors.VariationProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.var_sizes.SizeContent
import net.solmera.miswagstore.model.data_models.responses.blocks.var_sizes.SizeProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.web.WebContent
import net.solmera.miswagstore.model.data_models.responses.blocks.web.WebProperties
import net.solmera.miswagstore.model.data_models.responses.brands.BrandFilter
import net.solmera.miswagstore.model.data_models.responses.brands.BrandMeta
import net.solmera.miswagstore.model.data_models.responses.brands.BrandPagingResponse
import net.solmera.miswagstore.model.data_models.responses.brands.SingleBrandInfo
import net.solmera.miswagstore.model.data_models.responses.brands.header.BrandProfile
import net.solmera.miswagstore.model.data_models.responses.home.HomeMetaResponse
import net.solmera.miswagstore.model.data_models.responses.preset.PresetMetaResponse
import net.solmera.miswagstore.model.data_models.responses.product.ProductInfo
import net.solmera.miswagstore.model.data_models.responses.wishlist.WishlistInfo
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.ui.blocks.BlocksEnum

/**
 * Declared for Any, so one instance can serve many target types: deserialize picks the output
 * shape from typeOfT alone, and callers receive the result as Any? and cast it to the type they
 * asked for.
 */
class BlockDeserializer : JsonDeserializer<Any> {
    override fun deserialize(
        json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?
    ): Any? {
        // A null element gives null here, so every field read below becomes null. An element that
        // is not an object, such as a top-level array, makes asJsonObject throw, and this method
        // does not catch that.
        val jsonObject = json?.asJsonObject
        // A fresh Gson with no registered adapters, so nested models are decoded by reflection and
        // never re-enter this deserializer. With this deserializer registered, the fallback
        // fromJson(jsonObject, typeOfT) calls would call themselves again.
        val gson = Gson()
        // Each flag is a substring test on the printed type, so it also matches a class that
        // appears only as a type argument. For MainResponse<PagingInfoResponse<WishlistInfo>>,
        // both isPagingInfoResponse and isWishlistInfoResponse are true. A null typeOfT prints as
        // "null" and clears every flag.
        val isBlockResponse = typeOfT.toString().contains(BlocksResponse::class.java.name)
        val isPagingInfoResponse = typeOfT.toString().contains(PagingInfoResponse::class.java.name)
        val isWishlistInfoResponse =
            typeOfT.toString().contains(WishlistInfo::class.java.name)
        val isProductInfoResponse =
            typeOfT.toString().contains(ProductInfo::class.java.name)
        val isPagingResponse =
            typeOfT.toString().contains(PagingResponse::class.java.name)
        val isHomeInfoResponse =
            typeOfT.toString().contains(HomeMetaResponse::class.java.name)
        val isPresetMetaResponse =
            typeOfT.toString().contains(PresetMetaResponse::class.java.name)
        // Block's qualified name is a prefix of BlocksResponse's qualified name, so this flag is
        // also true for any type that mentions BlocksResponse.
        val isBlock =
            typeOfT.toString().contains(Block::class.java.name)
        val isCartInfoResponse =
            typeOfT.toString().contains(CartInfo::class.java.name)
        // Unlike the substring flags, this is exact type equality, so a BrandPagingResponse nested
        // inside another generic type does not take the brand path and falls through to the checks
        // below.
        val isBrandFilterResponse =
            typeOfT == object : TypeToken<BrandPagingResponse>() {}.type

        // Brand path: products come from data.content, while the brand's own blocks come from
        // info.blocks rather than from data.content. When the name, sort, filter or profile keys
        // are absent, the matching fields of SingleBrandInfo stay null.
        if (isBrandFilterResponse) {
            val pagination =
                jsonObject?.getAsJsonObject("data")?.getAsJsonObject("pagination")
            val contentArray =
                jsonObject?.getAsJsonObject("data")?.getAsJsonArray("content")
            val infoObject =
                jsonObject?.getAsJsonObject("data")?.getAsJsonObject("info")
            val name = infoObject?.get("name")
            val sort = infoObject?.getAsJsonArray("sort")
            // Only profile goes through the tolerant helper. If the JSON has "profile": null, the
            // helper returns null instead of throwing when it casts JsonNull to an object.
            val profile = infoObject?.getAsJsonObjectOrNull("profile")
            val meta = infoObject?.getAsJsonObject("meta")
            val filter = infoObject?.getAsJsonArray("filter")
            val blocksJsonArray =
                infoObject?.getAsJsonArray("blocks")?.map { it.asJsonObject }
            // The list element types are captured through anonymous TypeToken subclasses. A raw
            // ArrayList class would lose the element type, and Gson would then fill the list with
            // generic maps instead of model objects.
            val productsType =
                object : TypeToken<java.util.ArrayList<GridProductContent>?>() {}.type
            // One element type serves both the sort array and the filter array, because both
            // decode to lists of BrandFilter.
            val baseType = object : TypeToken<java.util.ArrayList<BrandFilter>?>() {}.type
            val blocks = ArrayList<Block>()


            val brandMeta: BrandMeta = gson.fromJson(meta, BrandMeta::class.java)
            val pagingInfo: Pagination = gson.fromJson(pagination, Pagination::class.java)
            val products: java.util.ArrayList<GridProductContent> = gson.fromJson(contentArray, productsType)
            val brandName = if (name == null) null else gson.fromJson(name, String::class.java)
            val sortingArray: java.util.ArrayList<BrandFilter>? = if (sort == null) null else gson.fromJson<java.util.ArrayList<BrandFilter>>(sort, baseType)
            val filterArray: java.util.ArrayList<BrandFilter>? = if (filter == null) null else gson.fromJson<java.util.ArrayList<BrandFilter>>(filter, baseType)


            val brandProfile = if (profile == null) null else gson.fromJson(profile, BrandProfile::class.java)


            // Entries without a "type" key are skipped before parsing, and parseBlock returns null
            // for any block it cannot decode. Each bad block therefore drops only itself, and the
            // remaining blocks keep their order from the server.
            blocksJsonArray?.forEach { blockJsonObject ->
                if (blockJsonObject.has("type")) {
                    val block: Block? = parseBlock(gson, blockJsonObject)
                    if (block == null)
                    else blocks.add(block)
                }
            }
            // The constructor takes blocks, filter, name, sort and profile in that order. Sort and
            // filter have the same element type, so swapping them would still compile and would
            // silently mix the two lists.
            val brandInfo = SingleBrandInfo(blocks, filterArray, brandName, sortingArray, brandProfile)
            return BrandPagingResponse(brandInfo, products, pagingInfo, brandMeta)
        } else {
            // Block-bearing responses are BlocksResponse, PagingInfoResponse, or a PagingResponse
            // whose type also names Block, for example PagingResponse<Block>. Here the blocks come
            // from data.content, and data.info is decoded only as the extra payload of
            // PagingInfoResponse.
            if (isBlockResponse || isPagingInfoResponse || (isPagingResponse && isBlock)) {
                val pagination =
                    jsonObject?.getAsJsonObject("data")?.getAsJsonObject("pagination")
                val contentArray =
                    jsonObject?.getAsJsonObject("data")?.getAsJsonArray("content")
                val infoObject =
                    jsonObject?.getAsJsonObject("data")?.getAsJsonObject("info")
                val blocksJsonArray =
                    contentArray?.map { it.asJsonObject }
                // Parsed for every response in this branch, although BlocksResponse ignores it. A
                // missing pagination object produces null.
                val pagingInfo = gson.fromJson(pagination, Pagination::class.java)
                val blocks = ArrayList<Block>()
                // The info model is chosen by testing the flags in order, and the first match
                // wins. If no info class is named in the type, info stays null and
                // PagingInfoResponse carries a null info.
                val info: Any? = when {
                    isWishlistInfoResponse -> {
                        gson.fromJson(infoObject, WishlistInfo::class.java)
                    }

                    isProductInfoResponse -> {
                        gson.fromJson(infoObject, ProductInfo::class.java)
                    }

                    isCartInfoResponse -> {
                        gson.fromJson(infoObject, CartInfo::class.java)
                    }

                    isHomeInfoResponse -> {
                        gson.fromJson(infoObject, HomeMetaResponse::class.java)
                    }

                    isPresetMetaResponse -> {
                        gson.fromJson(infoObject, PresetMetaResponse::class.java)
                    }

                    isBrandFilterResponse -> {
                        val sort = infoObject?.getAsJsonArray("sort")
                        val filter = infoObject?.getAsJsonArray("filter")
                        val blocksJsonArray =
                            infoObject?.getAsJsonArray("blocks")?.map { it.asJsonObject }
                        val name = jsonObject?.get("name")

                        val baseType =
                            object : TypeToken<java.util.ArrayList<BrandFilter>?>() {}.type

                        val sortingArray: ArrayList<BrandFilter> =
                            gson.fromJson<java.util.ArrayList<BrandFilter>>(
                                sort,
                                baseType
                            )
                        val filterArray: java.util.ArrayList<BrandFilter> =
                            gson.fromJson<java.util.ArrayList<BrandFilter>>(
                                filter,
                                baseType
                            )
                        val brandName = gson.fromJson(name, String::class.java)

                        val brandBlocks = ArrayList<Block>()
                        blocksJsonArray?.forEach { blockJsonObject ->
                            if (blockJsonObject.has("type")) {
                                val block: Block? = parseBlock(gson, blockJsonObject)
                                if (block == null)
                                else brandBlocks.add(block)
                            }
                        }
                        return SingleBrandInfo(blocks, filterArray, brandName, sortingArray)
                    }

                    else -> {
                        null
                    }

                }


                // Same filtering as in the brand path: blocks without a "type" key are skipped,
                // and blocks that fail to parse are dropped, so a content array of five entries
                // with one broken block yields four blocks.
                blocksJsonArray?.forEach { blockJsonObject ->
                    if (blockJsonObject.has("type")) {
                        val block: Block? = parseBlock(gson, blockJsonObject)
                        if (block == null)
                        else blocks.add(block)
                    }
                }
                // BlocksResponse takes precedence over PagingInfoResponse when both names appear
                // in the type. Every other case in this branch, such as PagingResponse<Block>,
                // becomes a PagingResponse without info.
                return if (isBlockResponse) {
                    BlocksResponse(blocks)
                } else if (isPagingInfoResponse) {
                    PagingInfoResponse(blocks, pagingInfo, info)
                } else {
                    PagingResponse(blocks, pagingInfo)
                }
            } else {
                // Plain models: when a "data" key is present, the target is parsed from the inner
                // value, except for MainResponse, which models the whole envelope and is parsed
                // from the full object.
                return if (jsonObject?.get("data") != null) {

                    if (typeOfT.toString().contains(MainResponse::class.java.name)) {
                        gson.fromJson<Any>(jsonObject, typeOfT)!!

                    } else {
                        // "data": null is a JsonNull, not Kotlin null, so it passes the check
                        // above. Gson then returns null for it, and the !! throws a
                        // NullPointerException to the caller.
                        gson.fromJson<Any>(jsonObject?.get("data"), typeOfT)!!
                    }
                } else {
                    // Used when the object has no "data" key. When the incoming element was null,
                    // jsonObject is null, Gson returns null, and the !! throws.
                    gson.fromJson<Any>(jsonObject, typeOfT)!!
                }

            }
        }
    }


    /**
     * Decodes one block object. It reads id and type, maps type to a BlocksEnum entry, fills
     * dynamicContent from the "content" array with the matching content class, reads "properties"
     * where that block type has them, and builds the Block. Any Exception inside yields null
     * instead of propagating, so callers only need to filter out nulls.
     */
    private fun parseBlock(gson: Gson, blockJsonObject: JsonObject): Block? {
        try {
            // A missing id or type gives a null element, and a nested object or array cannot be
            // read as a string. Either case throws here, is caught below, and turns the block into
            // null.
            val id = blockJsonObject["id"].asString
            val type = blockJsonObject["type"].asString

            val dynamicContent = ArrayList<BaseContent>()
            // An unknown type string maps to null, and the null case is handled with the
            // no-payload group. A block type the enum does not list therefore still becomes a
            // Block that keeps its raw type string, with empty content and null properties.
            val blockType = BlocksEnum.entries.firstOrNull { it.type == type }

            // Left unassigned so that each when branch must set it. It is only definitely assigned
            // because the when covers every BlocksEnum entry plus null, so a newly added entry
            // needs its own branch here before this compiles.
            val dynamicProperties: BaseProperties?

            when (blockType) {
                // Every content branch follows this pattern: a TypeToken for a list of the
                // concrete class, parsed by Gson and copied into the BaseContent list. A missing
                // content array makes fromJson return null, addAll then throws, and the generic
                // catch turns the block into null.
                BlocksEnum.PARAGRAPH -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<ParagraphContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<ParagraphProperties>(gson, blockJsonObject)
                }

                BlocksEnum.BUTTON -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<ButtonContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<ButtonProperties>(gson, blockJsonObject)

                }

                BlocksEnum.PRODUCT_TITLE -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<ProductTitleContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<ProductTitleProperties>(gson, blockJsonObject)
                }


                BlocksEnum.BREADCRUMB -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<BreadcrumbContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<BreadcrumbProperties>(gson, blockJsonObject)
                }

                // Locally rendered blocks, separators and unknown types carry no payload. Their
                // content stays empty and their properties stay null, and any content or
                // properties they have in the JSON are ignored.
                BlocksEnum.LOCAL_MOBILE_SEARCH_BAR,
                BlocksEnum.LOCAL_MOBILE_RECENT_SEARCHES,
                BlocksEnum.LOCAL_MOBILE_SEARCH_SUGGESTION,
                BlocksEnum.LOCAL_MOBILE_NOT_SEARCH_RESULT,
                BlocksEnum.SHADOW_SEPARATOR,
                BlocksEnum.MINOR_SEPARATOR,
                BlocksEnum.MAJOR_SEPARATOR, null -> {
                    dynamicProperties = null
                }

                BlocksEnum.CART_ITEM -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<CartProductContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<CartProductProperties>(gson, blockJsonObject)
                }

                // A content-only block: its properties object is never read. The same holds for
                // the other branches that set properties to null, such as table, product ID,
                // markdown, pager, label and related searches.
                BlocksEnum.CART_COUPON -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<CouponContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = null
                }

                BlocksEnum.PRODUCT_FAQS -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<FaqContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<FaqProperties>(gson, blockJsonObject)
                }

                BlocksEnum.TABLE -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<TableContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = null
                }


                BlocksEnum.PRODUCT_REVIEWS -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<ReviewContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<ReviewProperties>(gson, blockJsonObject)
                }

                BlocksEnum.WEB -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<WebContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<WebProperties>(gson, blockJsonObject)
                }


                // Four media types share MediaContent and MediaProperties. The Block keeps its own
                // type string, so code that reads the blocks can still tell them apart.
                BlocksEnum.IMAGE,
                BlocksEnum.PRODUCT_GALLERY,
                BlocksEnum.VIDEO,
                BlocksEnum.WEBPAGE -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<MediaContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<MediaProperties>(gson, blockJsonObject)
                }

                BlocksEnum.PRODUCT_PRICE -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<ProductPriceContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<ProductPriceProperties>(gson, blockJsonObject)
                }

                BlocksEnum.PRODUCT_ID -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<ProductIDContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = null
                }

                BlocksEnum.PRODUCT_ACTION -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<ProductActionContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<ProductActionProperties>(gson, blockJsonObject)
                }

                BlocksEnum.PRODUCT_TITLED_ACTION -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<ProductTitledActionContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<ProductTitledActionProperties>(gson, blockJsonObject)
                }

                BlocksEnum.MARKDOWN -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<MarkdownContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = null
                }

                BlocksEnum.PAGER -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<PagerContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = null
                }

                BlocksEnum.PRODUCT_LABEL -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<ProductLabelContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = null
                }

                BlocksEnum.PRODUCT_VARIATIONS -> {
                    val contentListType =
                        object : TypeToken<ArrayList<VariationContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<VariationProperties>(gson, blockJsonObject)
                }

                BlocksEnum.PRODUCT_SIZES -> {
                    val contentListType =
                        object : TypeToken<ArrayList<SizeContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<SizeProperties>(gson, blockJsonObject)
                }

                BlocksEnum.SLIDER -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<SliderContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<SliderProperties>(gson, blockJsonObject)
                }

                BlocksEnum.GRID -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<GridContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = parseProperties<GridProperties>(gson, blockJsonObject)
                }

                BlocksEnum.LIST_PRODUCTS -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<ListProductContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties =
                        parseProperties<ListProductProperties>(gson, blockJsonObject)
                }

                // Three product collection types share the grid product classes, and the same
                // content class also decodes the product list on the brand path.
                BlocksEnum.GRID_PRODUCTS, BlocksEnum.INFINITY_SCROLL, BlocksEnum.PRODUCTS_GROUP -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<GridProductContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties =
                        parseProperties<GridProductProperties>(gson, blockJsonObject)

                }

                // Layout children are full blocks, parsed recursively and stored in the content
                // list, which requires Block to be a BaseContent. A child that fails is dropped
                // without failing the layout. Children are not checked for a "type" key first, but
                // a missing type makes the child's own parse return null.
                BlocksEnum.LAYOUT -> {
                    for (contentElement in blockJsonObject.getAsJsonArray("content")) {
                        val childBlockJsonObject = contentElement.asJsonObject
                        val block: Block? = parseBlock(gson, childBlockJsonObject)
                        if (block == null)
                        else dynamicContent.add(block)
                    }
                    dynamicProperties = parseProperties<LayoutProperties>(gson, blockJsonObject)
                }

                BlocksEnum.RELATED_SEARCHES -> {
                    val contentListType =
                        object : TypeToken<java.util.ArrayList<RelatedSearchesContent>?>() {}.type

                    dynamicContent.addAll(
                        gson.fromJson(
                            blockJsonObject.getAsJsonArray("content"), contentListType
                        )
                    )
                    dynamicProperties = null
                }
            }

            // Create the Block
            return Block(
                id,
                null,
                dynamicProperties,
                dynamicContent,
                type
            )
        } catch (e: JsonSyntaxException) {
            // This clause comes before the generic catch because Kotlin tries catch clauses in
            // order, so Gson's malformed-value errors are sent as a "Deserialize Fail" analytics
            // event instead of going to Sentry. The message falls back to an empty string because
            // the map holds only non-null Strings.
            val params = mutableMapOf<String, String>()
            params["message"] = e.message ?: ""
            params["stackTrace"] = e.stackTraceToString()
            Analytics.trackEvent("Deserialize Fail", params)
            Log.d("STORE_TAG", "parseBlock 1: ${e.message}")
            return null
        } catch (e: Exception) {
            // Every other failure, such as a missing id, a JSON value of the wrong kind or addAll
            // receiving null, is sent to Sentry and logged. The block is still dropped by
            // returning null.
            Sentry.captureException(e)
            Log.d("STORE_TAG", "parseBlock 2: ${e.message}")
            e.printStackTrace()
            return null
        }
    }


    /**
     * The reified T lets T::class.java select the properties class at each call site. A
     * "properties" value that is not an object throws and is handled by parseBlock's catch, while
     * an absent key passes a null element to Gson.
     */
    private inline fun <reified T : BaseProperties> parseProperties(
        gson: Gson,
        jsonObject: JsonObject,
    ): T {
        return gson.fromJson(jsonObject.getAsJsonObject("properties"), T::class.java)
    }

    private inline fun <reified T : BaseContent> parseContent(
        gson: Gson,
        jsonObject: JsonObject,
    ): ArrayList<T> {
        val typeToken = object : TypeToken<ArrayList<T>>() {}.type
        return gson.fromJson(jsonObject.getAsJsonArray("content"), typeToken)
    }

    private inline fun <reified T>  genericType() = object : TypeToken<T>() {}.type


    /**
     * The plain getAsJsonObject casts the member and throws for JsonNull or a primitive. This
     * helper returns null in those cases as well as for an absent member: "profile": null gives
     * JsonNull, the cast fails, and null is returned.
     */
    private fun JsonObject.getAsJsonObjectOrNull(memberName: String): JsonObject? {
        return try {
            this.getAsJsonObject(memberName)
        } catch (e: Exception) {
            null
        }
    }
}
