/*
 * Feeds a RecyclerView with server-described blocks, building each row's view through ViewParser
 * from the block's type and properties and then binding the block's data to it. Two lists are
 * kept: originalArrayList holds every block supplied by addAll or addAllAtBottom, while arrayList
 * holds only the rows shown, leaving out the children of collapsed expandable layouts. Expanding a
 * layout copies its children back from the first list. A trailing loading row is added or removed
 * through inProgress, and setLoadingError or addError switch it to an error state. Nested list
 * scroll positions are saved in the BaseViewModel when rows are recycled and restored when rows
 * are bound.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.layout.LayoutProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.var_sizes.SizeContent
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.ui.base.RecyclerViewBlockView
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.ui.blocks.LayoutBlock
import net.solmera.miswagstore.ui.blocks.SliderBlockView
import net.solmera.miswagstore.ui.blocks.ViewParser
import net.solmera.miswagstore.ui.custom_views.RecyclerItemLoadingView
import net.solmera.miswagstore.utilities.DiffUtilCallback
import net.solmera.miswagstore.utilities.setPropertiesColor
import net.solmera.miswagstore.utilities.showAuthDialog
import net.solmera.miswagstore.utilities.toDp

class BlocksAdapter(private val viewModel: BaseViewModel) :
    RecyclerView.Adapter<BlocksAdapter.Holder>() {
    /**
     * VIEW_TYPE_LOADING (0) is reserved for the loading row, and every other row uses its block's
     * own viewType as the RecyclerView view type. The two strings choose whether that row shows
     * the loading state or the error state.
     */
    companion object{
        const val VIEW_TYPE_NORMAL = 1
        const val VIEW_TYPE_LOADING = 0
        const val LOADING_TYPE_LOADING = "LOADING_TYPE_LOADING"
        const val LOADING_TYPE_ERROR = "LOADING_TYPE_ERROR"
    }

    var actionClickListener: (Action) -> Unit = {}
    /**
     * The setter runs before the field is assigned, so getItemViewType inside it still sees the
     * old value. If inProgress was already true, the last row reports VIEW_TYPE_LOADING and no
     * second placeholder is added. Setting it false removes the last row, whatever it holds.
     */
    var inProgress = false
        set(value) {
            if (!value) {
                if (arrayList.isNotEmpty())
                    arrayList.removeAt(arrayList.lastIndex)
                notifyItemRemoved(arrayList.size)
            } else if (arrayList.isEmpty()) {
                arrayList.add(Block())
                notifyItemInserted(arrayList.lastIndex)
            } else if (getItemViewType(arrayList.lastIndex) != VIEW_TYPE_LOADING) {
                arrayList.add(Block())
                notifyItemInserted(arrayList.lastIndex)
            }
            field = value
        }
    private var loadingCurrentType = LOADING_TYPE_LOADING
    private var loadingError: Results.Error? = null
    /**
     * Rows currently shown; every adapter position indexes into this list.
     */
    private val arrayList: ArrayList<Block> = ArrayList()
    /**
     * Every supplied block, including children hidden under collapsed layouts;
     * expandCollapseLayoutBlock reads children back from here.
     */
    private val originalArrayList: ArrayList<Block> = ArrayList()
    var onPageRetryClicked: () -> Unit = {}
    var smoothScrollByHeight: (Int) -> Unit = {}
    var baseId: String? = null
    /**
     * Shared by the nested RecyclerViews of all RecyclerViewBlockView rows, so their item views
     * can be reused across rows.
     */
    private val sharedRecycledViewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // The first block with this viewType supplies the type and properties for the view, so
        // every block sharing a viewType gets a view built from that first block.
        val type = arrayList.find { it.viewType == viewType }
        val view = if (viewType == VIEW_TYPE_LOADING) {
            RecyclerItemLoadingView(parent.context)
        } else {
            ViewParser.getBlock(parent.context, type?.type, type?.properties, baseId)
        }
        if (view is SliderBlockView)
            // The slider is added as an observer of the lifecycle owner found in the view tree, so
            // it receives that lifecycle's events.
            parent.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(view)
        if (view is RecyclerViewBlockView) {
            view.recyclerView.setRecycledViewPool(sharedRecycledViewPool)
        }
        return Holder(view, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // The loading row is identified by position rather than content: while inProgress is true,
        // the last position always reports VIEW_TYPE_LOADING.
        return if (position == size() - 1 && inProgress) VIEW_TYPE_LOADING else arrayList[position].viewType
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = arrayList[position]
        holder.bind(item, position)
    }

    fun bind(
        block: Block,
        view: View,
        position: Int,
    ) {
        view.setPropertiesColor(block.properties)
        // Every non-loading view is cast to BaseBlock; a view from ViewParser that is not one
        // throws ClassCastException.
        val blockView = view as BaseBlock
        if (blockView is LayoutBlock)
            (blockView as LayoutBlock).expandCollapseListener(block) {
                // When the block expands (it is true) and its bound position is the last row, the
                // list scrolls by 50 dp before the children are inserted.
                if (it && position == size() - 1)
                    smoothScrollByHeight(50.toDp((blockView as LayoutBlock).resources))
                expandCollapseLayoutBlock(block)
            }
        blockView.bind(block, position, actionClickListener)
        if (blockView is RecyclerViewBlockView) {
            // Nested scroll state is keyed by the hash of the block's content. A rebound row
            // restores its saved state, or resets to position 0 when none is saved, rather than
            // keeping the offset left by the block the view showed before.
            blockView.viewHashCode = block.content.hashCode()
            viewModel.recyclerViewsPositions[blockView.viewHashCode]?.let {
                blockView.recyclerView.layoutManager?.onRestoreInstanceState(it)
            } ?: run {
                blockView.recyclerView.layoutManager?.scrollToPosition(0)
            }
        }
    }

    override fun onViewRecycled(holder: Holder) {
        super.onViewRecycled(holder)
        if (holder.view is RecyclerViewBlockView) {
            // Stores the nested list's state under the same key bind used, before the view is
            // reused for another block.
            viewModel.recyclerViewsPositions[(holder.view as RecyclerViewBlockView).viewHashCode] =
                (holder.view as RecyclerViewBlockView).recyclerView.layoutManager?.onSaveInstanceState()
        }
    }

    /**
     * viewType is fixed when the holder is created, so a holder made for the loading row always
     * binds as loading.
     */
    inner class Holder(val view: View, private val viewType: Int = VIEW_TYPE_NORMAL) :
        RecyclerView.ViewHolder(view) {
        fun bind(item: Block, position: Int) {
            if (viewType == VIEW_TYPE_LOADING) {
                bindLoading(view)
            } else {
                bind(item, view, position)
            }
        }
    }

    /**
     * Assumes the header is the first block with its layoutBlockId and that its children follow it
     * directly. Example: a header at index 3 with two children; collapsing removes indices 4–5 and
     * notifies range (4, 2), and expanding reinserts both children from originalArrayList at 4. An
     * isExpanded of null takes the expand branch.
     */
    private fun expandCollapseLayoutBlock(block: Block) {
        val properties = block.properties as? LayoutProperties ?: return
        val position = arrayList.indexOf(block) + 1
        if (properties.isExpanded == false) {
            val filtered = arrayList.filter { it.layoutBlockId == block.layoutBlockId }
            filtered.drop(1).toSet().let { arrayList.removeAll(it) }
            notifyItemRangeRemoved(position, filtered.drop(1).size)
        } else {
            val filteredAll = originalArrayList.filter { it.layoutBlockId == block.layoutBlockId }
            arrayList.addAll(position, filteredAll.drop(1))
            notifyItemRangeInserted(position, filteredAll.drop(1).size)
        }
    }

    fun add(item: Block, notify: Boolean = true) {
        arrayList.add(item)
        if (notify)
            notifyItemInserted(arrayList.size - 1)
    }

    /**
     * An out-of-range index appends instead. Example with 3 rows: index 1 inserts and notifies at
     * 1, while index 9 appends and notifies at 3.
     */
    fun add(item: Block, index: Int, notify: Boolean = true) {
        if (index > -1 && index < arrayList.size) {
            arrayList.add(index, item)
        } else {
            arrayList.add(item)
        }
        if (notify)
            notifyItemInserted(if (index in 0 until arrayList.size - 1) index else arrayList.size - 1)
    }

    /**
     * Replaces all rows. originalArrayList is reset to the new items, and DiffUtil compares the
     * old visible rows with the new visible subset, so the RecyclerView gets per-position updates
     * instead of a full refresh.
     */
    fun addAll(items: ArrayList<Block>) {
        originalArrayList.clear()
        val newItems = addToOriginal(items)
        val diff = DiffUtilCallback(arrayList, newItems)
        val diffResult = DiffUtil.calculateDiff(diff)
        arrayList.clear()
        arrayList.addAll(newItems)
        diffResult.dispatchUpdatesTo(this@BlocksAdapter)
    }

    // Leaves out the children of collapsed expandable layouts
    private fun addToOriginal(items: ArrayList<Block>): ArrayList<Block> {
        val itemsCopy = ArrayList<Block>()
        // 0 means no collapsed layout is being skipped. Example: [collapsed header 7, child 7,
        // child 7, block 0, child 5] yields [header 7, block 0, child 5].
        var skipLayoutId = 0
        // Only the new items are filtered, so the result is the visible subset of items.
        originalArrayList.addAll(items)
        items.forEach {
            if (it.type == BlocksEnum.LAYOUT.type && it.properties is LayoutProperties && it.properties.type == "expandable"
                && it.properties.isExpanded == false) {
                itemsCopy.add(it)
                skipLayoutId = it.layoutBlockId
            } else if (it.layoutBlockId == 0 || it.layoutBlockId != skipLayoutId) {
                itemsCopy.add(it)
                skipLayoutId = 0
            }
        }
        return itemsCopy
    }

    // Surrounds the items with copies of the last and the first one so the slider can loop
    fun addAllForSlider(items: ArrayList<Block>, notify: Boolean = true) {
        // Example: [A, B, C] is appended as [C, A, B, C, A]. Rows go after any already present,
        // and originalArrayList is not touched.
        if (items.isNotEmpty()) {
            arrayList.add(items[items.size - 1])
            arrayList.addAll(items)
            arrayList.add(items[0])
        }
        if (notify)
            notifyDataSetChanged()
    }

    fun addAtTop(item: Block, notify: Boolean = true) {
        arrayList.add(0, item)
        if (notify)
            notifyItemInserted(0)
    }

    /**
     * Appends a page. Unlike addAll, originalArrayList keeps its earlier blocks, and only the new
     * visible subset is inserted at the old end.
     */
    fun addAllAtBottom(items: ArrayList<Block>, notify: Boolean = true) {
        val position = size()
        val newItems = addToOriginal(items)
        arrayList.addAll(newItems)
        if (notify)
            notifyItemRangeInserted(position, newItems.size)
    }

    /**
     * Only the first equal block is removed; a block not in the list is ignored.
     */
    fun remove(item: Block, notify: Boolean = true) {
        val newIndex = arrayList.indexOf(item)
        if (newIndex > -1) {
            arrayList.removeAt(newIndex)
            if (notify)
                notifyItemRemoved(newIndex)
        }
    }

    fun clear(notify: Boolean = true) {
        originalArrayList.clear()
        arrayList.clear()
        if (notify)
            notifyDataSetChanged()
    }

    fun size(): Int {
        return arrayList.size
    }

    /**
     * True only for no rows, or for a single row whose block's own viewType is VIEW_TYPE_LOADING;
     * two or more rows always count as non-empty.
     */
    fun isEmpty(): Boolean {
        if (arrayList.size < 2) {
            return if (arrayList.isNotEmpty()) {
                arrayList.forEach {
                    if (it.viewType != VIEW_TYPE_LOADING) {
                        return false
                    }
                }
                true
            } else
                true
        }
        return false
    }

    fun contains(item: Block): Boolean {
        return arrayList.contains(item)
    }

    fun getItem(position: Int): Block? {
        return if (position > -1 && position < arrayList.size) {
            arrayList[position]
        } else
            null
    }

    /**
     * Returns the live list rather than a copy; changes made through it are not notified to the
     * RecyclerView.
     */
    fun getAll(): ArrayList<Block> {
        return arrayList
    }

    fun bindLoading(view: View) {
        (view as? RecyclerItemLoadingView)?.also {
            // The login button opens the auth dialog. Any other retry switches the row back to the
            // loading state, redraws the last row and then calls onPageRetryClicked.
            it.retryButtonClicked { isLoginButton ->
                if (isLoginButton)
                    (view as? RecyclerItemLoadingView)?.context?.let {
                        it.showAuthDialog(view.findNavController())
                    }
                else {
                    loadingCurrentType = LOADING_TYPE_LOADING
                    notifyItemChanged(size() - 1)
                    onPageRetryClicked()
                }
            }
            when (loadingCurrentType) {
                LOADING_TYPE_LOADING -> {
                    it.loading()
                }
                LOADING_TYPE_ERROR -> {
                    it.error(loadingError)
                }
            }
        }
    }

    fun setLoadingError(error: Results.Error?) {
        // Acts only while inProgress, because only then is the last row the loading row.
        if (inProgress) {
            loadingCurrentType = LOADING_TYPE_ERROR
            loadingError = error
            notifyItemChanged(size() - 1)
        }
    }

    fun addError(error: Results.Error?) {
        // Unlike setLoadingError, this works without inProgress. A trailing block whose own
        // viewType is VIEW_TYPE_LOADING is replaced by a new empty Block as the error row, and
        // then the whole list is refreshed.
        val lastItem = arrayList.lastOrNull()
        if (lastItem?.viewType == VIEW_TYPE_LOADING) {
            arrayList.removeAt(arrayList.lastIndex)
        }
        loadingCurrentType = LOADING_TYPE_ERROR
        loadingError = error
        arrayList.add(Block())
        notifyDataSetChanged()
    }

    fun selectSizeVariation(selectedId: String) {
        // In every PRODUCT_SIZES block, selected becomes true only on the SizeContent whose id
        // equals selectedId and false on the others. map changes the items in place and returns
        // them, then the block's content is refilled with them and its row is notified.
        arrayList.forEachIndexed { index, value ->
            if (value.type == BlocksEnum.PRODUCT_SIZES.type) {
                val sizeBlock = getItem(index)
                (sizeBlock?.content as? ArrayList<SizeContent>)?.let {
                    val newContent =
                        it.map {
                            it.selected = it.id == selectedId
                            it
                        }

                    sizeBlock?.content?.clear()
                    sizeBlock?.content?.addAll(newContent)
                    if (sizeBlock != null) {
                        arrayList[index] = sizeBlock
                        notifyItemChanged(index)
                    }
                }
            }
        }
    }

    fun getContent(position: Int): ArrayList<BaseContent>?{
        // Unlike getItem, an out-of-range position throws here instead of returning null.
        return arrayList[position].content
    }
}
