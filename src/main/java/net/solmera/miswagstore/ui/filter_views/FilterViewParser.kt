/*
 * Turns a filter type into the view that draws it: getFilterBlock picks the container for a whole
 * filter, and getCard picks the view for a single option inside it. Both are exhaustive when
 * expressions over FilterBlocksEnum, so adding a constant will not compile until each function has
 * a branch for it.
 */
package net.solmera.miswagstore.ui.filter_views

import android.content.Context
import net.solmera.miswagstore.ui.base.BaseFilterBlockView
import net.solmera.miswagstore.ui.base.BaseFilterView

object FilterViewParser {
    fun getFilterBlock(context: Context, filterInfo: FilterInfo): BaseFilterBlockView {
        // Every type except RANGE gets a DefaultFilterBlockView built from filterInfo; the RANGE
        // block is built without filterInfo.
        return when (filterInfo.type) {
            FilterBlocksEnum.DEFAULT -> DefaultFilterBlockView(context, filterInfo)
            FilterBlocksEnum.SHOW_ALL -> DefaultFilterBlockView(context, filterInfo)
            FilterBlocksEnum.EMPTY -> DefaultFilterBlockView(context, filterInfo)
            FilterBlocksEnum.RANGE -> RangeFilterBlockView(context)
            FilterBlocksEnum.BRAND -> DefaultFilterBlockView(context, filterInfo)
            FilterBlocksEnum.COLOR -> DefaultFilterBlockView(context, filterInfo)
            FilterBlocksEnum.FLEX -> DefaultFilterBlockView(context, filterInfo)
            FilterBlocksEnum.CHECK_BOX -> DefaultFilterBlockView(context, filterInfo)
        }
    }

    fun getCard(context: Context, filterType: FilterBlocksEnum): BaseFilterView {
        return when (filterType) {
            FilterBlocksEnum.DEFAULT -> {
                TextCardView(context)
            }
            FilterBlocksEnum.SHOW_ALL -> {
                // SHOW_ALL and EMPTY stand for the Show All button and an empty block rather than
                // for data filters.
                ShowAllView(context)
            }
            FilterBlocksEnum.EMPTY -> {
                EmptyFilterCardView(context)
            }
            FilterBlocksEnum.RANGE -> {
                // RANGE uses the same plain text card as DEFAULT.
                TextCardView(context)
            }
            FilterBlocksEnum.BRAND -> {
                BrandCardView(context)
            }
            FilterBlocksEnum.COLOR -> {
                ColorCardView(context)
            }
            FilterBlocksEnum.FLEX -> {
                TextFlexCardView(context)
            }
            FilterBlocksEnum.CHECK_BOX -> {
                CheckBoxCardView(context)
            }
        }
    }
}
