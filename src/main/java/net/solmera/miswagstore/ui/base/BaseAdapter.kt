/*
 * Generic RecyclerView adapter that keeps its own item list, inflates one layout for normal rows
 * and uses a RecyclerItemLoadingView for a trailing loading row. The loading row is a placeholder
 * object stored in the same list, so counts and positions include it while isLoaderVisible is
 * true. Holder dispatches on its view type, either to the subclass bind or to bindLoading, which
 * shows loading or an error from shared state. Mutators change the list and then notify
 * RecyclerView; addAll diffs the old list against the new one.
 */
package net.solmera.miswagstore.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.ui.custom_views.RecyclerItemLoadingView
import net.solmera.miswagstore.utilities.DiffUtilCallback

abstract class BaseAdapter<T>(
    @LayoutRes private val layoutId: Int,
    private val clickListener: AdapterClickListener<T>? = null
) : RecyclerView.Adapter<BaseAdapter<T>.Holder>() {

    companion object {
        const val VIEW_TYPE_LOADING = 0
        const val VIEW_TYPE_NORMAL = 1
        const val LOADING_TYPE_ERROR = "LOADING_TYPE_ERROR"
        const val LOADING_TYPE_LOADING = "LOADING_TYPE_LOADING"
    }

    private val arrayList: ArrayList<T> = ArrayList()
    private var loadingErrorMessage: String? = null
    /**
     * Holds one of the two LOADING_TYPE strings. setLoadingError switches it to error, and retry
     * switches it back to loading.
     */
    internal var loadingCurrentType: String = LOADING_TYPE_LOADING
    /**
     * Should be true only while the list's last element is the placeholder; addLoading,
     * removeLoading, clear and clearAndAddLoadingError keep the two in step.
     */
    var isLoaderVisible: Boolean = false

    abstract fun bind(item: T, view: View, position: Int)
    /**
     * Called for every created view, loading rows included, before the view is wrapped in a
     * Holder.
     */
    open fun onCreateViewHolder(view: View) {}

    interface AdapterClickListener<T> {
        fun onItemClicked(data: T, position: Int)

        /**
         * The default does nothing, so only listeners that support retry need to override it.
         */
        fun onPageRetryClicked() {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter<T>.Holder {
        val view =
            if (viewType == VIEW_TYPE_LOADING) {
                RecyclerItemLoadingView(parent.context)
            } else {
                LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            }
        onCreateViewHolder(view)
        return Holder(view, viewType)
    }

    override fun getItemViewType(position: Int): Int =
        if (position == size() - 1 && isLoaderVisible) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_NORMAL
        }

    override fun getItemCount(): Int = arrayList.size

    override fun getItemId(position: Int): Long =
        arrayList[position]?.hashCode()?.toLong() ?: 0L

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(arrayList[position], position)
    }

    open fun add(item: T, notify: Boolean = true) {
        arrayList.add(item)
        if (notify) notifyItemInserted(arrayList.size - 1)
    }

    open fun add(item: T, index: Int, notify: Boolean = true) {
        val insertedAt: Int
        // An out-of-range index appends instead of throwing; for example, index 5 on 3 items
        // inserts at 3.
        if (index > -1 && index < arrayList.size) {
            arrayList.add(index, item)
            insertedAt = index
        } else {
            arrayList.add(item)
            insertedAt = arrayList.size - 1
        }
        if (notify) notifyItemInserted(insertedAt)
    }

    open fun addAll(items: java.util.ArrayList<T>) {
        // The diff must be computed before clear, because the callback is given this same list
        // object, which is emptied next.
        val result = DiffUtil.calculateDiff(DiffUtilCallback(arrayList, items))
        arrayList.clear()
        arrayList.addAll(items)
        result.dispatchUpdatesTo(this)
    }

    // Wraps the items with the last one in front and the first one at the end for looping sliders
    open fun addAllForSlider(items: java.util.ArrayList<T>, notify: Boolean = true) {
        // For example, [A,B,C] becomes [C,A,B,C,A], appended after any existing items; empty input
        // adds nothing but still notifies.
        if (items.isNotEmpty()) {
            arrayList.add(items[items.size - 1])
            arrayList.addAll(items)
            arrayList.add(items[0])
        }
        if (notify) notifyDataSetChanged()
    }

    open fun addAtTop(item: T, notify: Boolean = true) {
        arrayList.add(0, item)
        if (notify) notifyItemInserted(0)
    }

    open fun addAllAtBottom(items: ArrayList<T>, notify: Boolean = true) {
        val oldSize = size()
        arrayList.addAll(items)
        // The range starts at the old size; for example, 4 items plus 3 new ones notifies
        // positions 4 to 6.
        if (notify) notifyItemRangeInserted(oldSize, items.size)
    }

    open fun remove(item: T, notify: Boolean = true) {
        val index = arrayList.indexOf(item)
        if (index > -1) {
            arrayList.removeAt(index)
            if (notify) notifyItemRemoved(index)
        }
    }

    open fun clear(notify: Boolean = true) {
        arrayList.clear()
        // The placeholder is gone with the list, so resetting the flag stops getItemViewType from
        // marking a real last item as loading.
        isLoaderVisible = false
        if (notify) notifyDataSetChanged()
    }

    open fun size(): Int = arrayList.size

    open fun isEmpty(): Boolean = arrayList.isEmpty()

    open fun contains(item: T): Boolean = arrayList.contains(item)

    /**
     * Returns null instead of throwing for any out-of-range position.
     */
    open fun getItem(position: Int): T? =
        if (position > -1 && position < arrayList.size) arrayList[position] else null

    open fun getAll(): ArrayList<T> = arrayList

    fun bindLoading(view: View) {
        val layout = view as? RecyclerItemLoadingView
        layout?.run {
            // Retry switches the state back to loading and shows the spinner at once, then asks
            // the listener to reload.
            retryButtonClicked {
                loadingCurrentType = LOADING_TYPE_LOADING
                (view as RecyclerItemLoadingView).loading()
                clickListener?.onPageRetryClicked()
            }
            when (loadingCurrentType) {
                LOADING_TYPE_LOADING -> loading()
                LOADING_TYPE_ERROR -> error(loadingErrorMessage)
            }
        }
    }

    // A placeholder item at the end stands for the loading row
    fun addLoading() {
        if (!isLoaderVisible) {
            isLoaderVisible = true
            // With T erased, the cast does not fail at runtime; the last row is typed as loading,
            // so its Holder ignores this object.
            arrayList.add(Any() as T)
            notifyItemInserted(arrayList.size - 1)
        }
    }

    fun removeLoading() {
        isLoaderVisible = false
        if (arrayList.isNotEmpty()) {
            arrayList.removeAt(arrayList.size - 1)
        }
        // After the removal, size equals the old last index; for example, 5 rows with a
        // placeholder leave size 4, and position 4 is notified.
        notifyItemRemoved(arrayList.size)
    }

    fun setLoadingError(message: String?) {
        // Without a visible loader this does nothing.
        if (isLoaderVisible) {
            loadingCurrentType = LOADING_TYPE_ERROR
            loadingErrorMessage = message
            // Rebinding the last row runs bindLoading, which now shows the error with its message.
            notifyItemChanged(size() - 1)
        }
    }

    fun clearAndAddLoadingError(message: String?) {
        arrayList.clear()
        // Leaves a single placeholder row showing the error, so the list shows only a retry row.
        isLoaderVisible = true
        loadingCurrentType = LOADING_TYPE_ERROR
        loadingErrorMessage = message
        arrayList.add(Any() as T)
        notifyDataSetChanged()
    }

    /**
     * The view type is fixed when the holder is created, and RecyclerView reuses holders only
     * within the same type, so bind's dispatch matches the view.
     */
    inner class Holder(val view: View, private val viewType: Int = VIEW_TYPE_NORMAL) :
        RecyclerView.ViewHolder(view) {

        fun bind(item: T, position: Int) {
            when (viewType) {
                VIEW_TYPE_LOADING -> bindLoading(view)
                VIEW_TYPE_NORMAL -> this@BaseAdapter.bind(item, view, position)
            }
        }
    }
}
