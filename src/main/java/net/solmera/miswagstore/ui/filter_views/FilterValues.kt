/*
 * Keeps one shared list of five filters (category, brand, color, size, price), built on first use
 * and then kept in that display order for the whole process. The category and brand attribute
 * names carry the selected language code as a suffix. Display names come from string resources,
 * but only getFilterInfo fills them in, and only once, so a caller that has used only getFilters
 * sees empty names.
 */
package net.solmera.miswagstore.ui.filter_views

import android.content.Context
import net.solmera.miswagstore.R
import net.solmera.miswagstore.utilities.UserUtils

/**
 * Singleton Object to provide the list of Filters and their order
 */
object FilterValues {

    //Holds an ArrayList of Filters being used
    private var filters: ArrayList<FilterInfo>? = null
    /**
     * Set after the first naming pass so later calls skip the resource lookups; nothing resets it.
     */
    private var didSetNames = false

    /**
     * initialize filters (HARDCODED) if not done already
     */
    private fun initializeFilters() {
        if (filters == null) {
            // Read only when the list is first built, e.g. "en" gives "brand.EN", so a later
            // language change keeps the old attribute names.
            val languageCode = UserUtils.selectedLanguageCode.uppercase()
            // The last two arguments are the facets limit and the columns: category shows up to 6
            // facets in 2 columns, while size and price pass 0 columns.
            val filterCategory = FilterInfo("l_names.l3.$languageCode", "", FilterBlocksEnum.DEFAULT, 6, 2)
            val filterBrand = FilterInfo("brand.$languageCode","", FilterBlocksEnum.BRAND, 8, 4)
            val filterColors = FilterInfo("variations.color_code", "", FilterBlocksEnum.COLOR, 10, 5)
            val filterSize = FilterInfo("sizes", "", FilterBlocksEnum.FLEX, 20, 0)
            val filterPrice = FilterInfo("price.numeric_value", "", FilterBlocksEnum.RANGE, 20, 0)
            filters = arrayListOf(filterCategory, filterBrand, filterColors, filterSize, filterPrice)
        }
    }

    /**
     * Initialize [FilterInfo] name (from resources)
     */
    private fun Context.initializeFiltersNames() {
        if (!didSetNames) {
            filters?.let {
                val languageCode = UserUtils.selectedLanguageCode.uppercase()
                // Each filter is matched by its attribute name, and one with no matching branch
                // keeps its empty name.
                it.forEach { filterInfo ->
                    when (filterInfo.attributeName) {
                        "price_iqd" -> {
                            filterInfo.name = getString(R.string.price)
                        }
                        "gender" -> {
                            filterInfo.name = getString(R.string.gender)
                        }
                        "sizes.label" -> {
                            filterInfo.name = getString(R.string.sizes)
                        }
                        "hierarchicalCategories.lvl0" -> {
                            filterInfo.name = getString(R.string.category_level_1)
                        }
                        "category", "l_names.l3.$languageCode" -> {
                            filterInfo.name = getString(R.string.category)
                        }
                        "brand", "brand.$languageCode" -> {
                            filterInfo.name = getString(R.string.filter_brand)
                        }
                        "color" -> {
                            filterInfo.name = getString(R.string.color)
                        }
                        "sizes" -> {
                            filterInfo.name = getString(R.string.sizes)
                        }
                        "is_on_sale" -> {
                            filterInfo.name = getString(R.string.is_on_sale)
                        }
                        "hierarchicalCategories" -> {
                            filterInfo.name = getString(R.string.categories)
                        }
                        "color_code", "variations.color_code" -> {
                            filterInfo.name = getString(R.string.color)
                        }
                        "price.numeric_value" -> {
                            filterInfo.name = getString(R.string.price)
                        }
                    }
                }
                didSetNames = true
            }
        }
    }

    /**
     * @param attributeName name of filter to find
     */
    fun Context.getFilterInfo(attributeName: String): FilterInfo? {
        // The list must exist before names can be assigned to its entries, which also makes the
        // non-null assertion below hold.
        initializeFilters()
        initializeFiltersNames()
        // Returns null when no filter has exactly that attribute name, e.g. "brand" does not match
        // "brand.EN".
        return filters!!.firstOrNull { it.attributeName == attributeName }
    }

    /**
     * Returns the filters, initializing them if needed
     */
    fun getFilters(): ArrayList<FilterInfo> {
        initializeFilters()
        // Hands out the same mutable list on every call, so a change made by one caller is seen by
        // every later caller.
        return filters!!
    }
}
