/*
 * Base RecyclerView adapter that keeps its own list of items and builds every row as a card from
 * ViewParser, using the adapter's block type and properties. Subclasses supply only bind(), which
 * Holder forwards to along with the card view and position. Add, remove and clear change the
 * backing list first and then send the matching RecyclerView notification. addAll replaces the
 * whole list and dispatches a DiffUtil result, so only changed rows are redrawn.
 * addBlockForAnalytics should run before views are created so that each card receives the block
 * id.
 */
package net.solmera.miswagstore.ui.base

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.ui.blocks.ViewParser
import net.solmera.miswagstore.utilities.DiffUtilCallback

abstract class BaseCardAdapter<T>(private val blocksEnum: BlocksEnum, private
val properties: BaseProperties?) : RecyclerView.Adapter<BaseCardAdapter<T>.Holder>() {

    private val arrayList: ArrayList<T> = ArrayList()
    var block: Block? = null
    val itemViewType: Int

    init {
        // Every row in this adapter shares one view type, made from the enum hash plus the
        // properties hash (0 when properties is null); two adapters with equal enum and properties
        // get the same value.
        itemViewType = blocksEnum.hashCode() + (properties?.hashCode() ?: 0)
    }

    inner class Holder(val view: BaseCard) : RecyclerView.ViewHolder(view) {

        fun bind(item: T, position: Int) {
            this@BaseCardAdapter.bind(item, view, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // block?.id is read when the holder is created, so a card built before
        // addBlockForAnalytics has run gets a null id.
        val view = ViewParser.getCard(parent.context, blocksEnum, properties, block?.id)
        onCreateViewHolder(view)
        return Holder(view)
    }

    open fun onCreateViewHolder(view: View) {

    }

    override fun getItemViewType(position: Int): Int {
        return itemViewType
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun getItemId(position: Int): Long {
        // The id is the item's hashCode, so equal items give equal ids.
        return arrayList[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(arrayList[position], position)
    }

    open fun add(item: T, notify: Boolean = true) {
        arrayList.add(item)
        if (notify) {
            notifyItemInserted(arrayList.size - 1)
        }
    }

    open fun add(item: T, index: Int, notify: Boolean = true) {
        // An index outside 0 until size appends instead of inserting; for example, with 3 items,
        // index 5 adds at position 3.
        if (index in 0 until arrayList.size)
            arrayList.add(index, item)
        else arrayList.add(item)
        if (notify)
            // The check runs after the insert, when size has grown by one; with 3 items, index 1
            // notifies 1, while index 5 or -1 notifies 3, the appended slot.
            notifyItemInserted(if (index in 0 until arrayList.size - 1) index else arrayList.size - 1)
    }

    open fun addAll(items: ArrayList<T>) {
        // The diff must be computed before the list is cleared, because the callback is given
        // arrayList itself as the old list.
        val diffCallback = DiffUtilCallback(arrayList, items)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        arrayList.clear()
        arrayList.addAll(items)
        diffResult.dispatchUpdatesTo(this)
    }

    open fun remove(item: T, notify: Boolean = true) {
        val index = arrayList.indexOf(item)
        // indexOf returns -1 when the item is absent, and then nothing is removed or notified.
        if (index > -1) {
            arrayList.removeAt(index)
            if (notify)
                notifyItemRemoved(index)
        }
    }


    open fun clear(notify: Boolean = true) {
        arrayList.clear()
        if (notify)
            notifyDataSetChanged()
    }


    /*** Public methods to get adapter data **/
    open fun size(): Int = arrayList.size
    open fun isEmpty(): Boolean = arrayList.isEmpty()
    open fun contains(item: T): Boolean = arrayList.contains(item)
    open fun getItem(position: Int): T? = if (position in 0 until arrayList.size) arrayList[position] else null
    /**
     * This returns the backing list itself, so edits made through it skip every notification.
     */
    open fun getAll(): ArrayList<T> = arrayList
    fun addBlockForAnalytics(tempBlock:Block){
        // copy that clears type, title, content and filters
        block = tempBlock.copy(type = null, title = null, content = null, filters = null)
    }

    /** interface for click events **/
    interface AdapterClickListener<T> {
        fun onItemClicked(data: T, position: Int)
    }

    /** define all views in bind function using view **/
    abstract fun bind(item: T, view: BaseCard, position: Int)
}
