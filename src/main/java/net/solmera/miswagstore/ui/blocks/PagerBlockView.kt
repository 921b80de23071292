package net.solmera.miswagstore.ui.blocks

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import net.solmera.miswagstore.databinding.ItemMarkdownPagesBinding
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.pager.PagerContent
import net.solmera.miswagstore.ui.adapters.PagerAdapter
import net.solmera.miswagstore.ui.base.BaseBlock

/****************************************************************************************************************
Block used to display pages in a viewPager with tabs..
 ****************************************************************************************************************/

@SuppressLint("ViewConstructor")
class PagerBlockView(context: Context) : BaseBlock(context) {

    //setup the pager view
    private val inflater = LayoutInflater.from(context)
    /**
     * Inflated against this view to get its layout params, but not attached here. Init adds it.
     */
    private val pagesLayout = ItemMarkdownPagesBinding.inflate(inflater, this, false)
    private val adapter = PagerAdapter()
    private var tabMediator: TabLayoutMediator? = null

    init {
        // add layout pager view to this block view
        addView(pagesLayout.root)
        pagesLayout.viewPager.adapter = adapter
        // The transformer runs as pages move, so the pager is resized to each visible page's own
        // height.
        pagesLayout.viewPager.setPageTransformer { page, _ ->
            updatePagerHeightForChild(page, pagesLayout.viewPager)
        }
    }


    /**
     * A method which update the pager height for child
     * @param view defines the view added to the pager
     * @param pager defines the pager
     * */
    private fun updatePagerHeightForChild(view: View, pager: ViewPager2) {
        // Posted so the page has been laid out and its width is known. Measuring at that exact
        // width with unspecified height gives the page's natural height.
        view.post {
            val wMeasureSpec =
                MeasureSpec.makeMeasureSpec(view.width, MeasureSpec.EXACTLY)
            val hMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            view.measure(wMeasureSpec, hMeasureSpec)
            val layoutParams = pager.layoutParams
            layoutParams.height = view.measuredHeight
            pager.layoutParams = layoutParams
            pager.invalidate()
        }
    }
    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {
        // get list of titles for each view
        val titles = ArrayList<String>()
        val items = block.content
        items?.apply {
            // add items to adapter
            adapter.addAll(items as ArrayList<PagerContent>)
            // Titles are collected in the same order as the adapter items, so tab n names page n.
            // A null title gives an empty tab.
            for (item in items as ArrayList<PagerContent>) {
                val title = item.title ?: ""
                titles.add(title)
            }
        }
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(pagesLayout.tabLayout, pagesLayout.viewPager) { tab, position ->
            tab.text = titles[position]
        }
        tabMediator?.attach()


    }

}
