/*
 * Shows a list of pager pages in a RecyclerView, where each page is drawn either as a table or as
 * markdown. getItemViewType picks the kind from the page's type string, and onCreateViewHolder
 * builds a matching TableBlockView or ComposeView. onBindViewHolder passes the page to that
 * holder's bind. Table pages have their content parsed by Gson into TableContent rows before
 * display. addAll swaps in a new page list and redraws everything.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.pager.PagerContent
import net.solmera.miswagstore.model.data_models.responses.blocks.table.TableContent
import net.solmera.miswagstore.ui.blocks.TableBlockView
import net.solmera.miswagstore.ui.custom_views.loadMarkdown

class PagerAdapter : RecyclerView.Adapter<PagerAdapter.BaseViewHolder>() {

    private var allPages = ArrayList<PagerContent>()
    var actionClickListener: (action: Action) -> Unit = {}

    companion object {
        private const val TYPE_TABLE = 0
        private const val TYPE_MARKDOWN = 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact string "table" selects the table layout. Any other value, including null,
        // falls through to markdown.
        return if (allPages[position].type == "table") {
            TYPE_TABLE
        } else {
            TYPE_MARKDOWN
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        LayoutInflater.from(parent.context)

        return when (viewType) {
            TYPE_TABLE -> {
                val tableView = TableBlockView(parent.context)
                // The table fills its parent in both directions. The ComposeView branch sets no
                // layout params of its own.
                tableView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                TableViewHolder(tableView)
            }
            else -> {
                val composeView = ComposeView(parent.context)
                MarkdownViewHolder(composeView)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(allPages[position])
    }

    override fun getItemCount(): Int {
        return allPages.size
    }

    fun addAll(newPages: ArrayList<PagerContent>) {
        // Keeps the caller's list itself, not a copy.
        this.allPages = newPages
        // With no diff available, every visible page is rebound.
        notifyDataSetChanged()
    }

    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(page: PagerContent)
    }

    inner class TableViewHolder(private val tableView: TableBlockView) :
        BaseViewHolder(tableView) {

        override fun bind(page: PagerContent) {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds TableContent objects rather than generic maps.
            val type = object : TypeToken<ArrayList<TableContent>>() {}.type
            val content = Gson().fromJson<ArrayList<TableContent>>(page.content, type)
            tableView.bindTable(content!!, true)
        }
    }

    inner class MarkdownViewHolder(private val composeView: ComposeView) :
        BaseViewHolder(composeView) {

        override fun bind(page: PagerContent) {
            // When a page's content is null, nothing is loaded and the view is left as it is.
            if (page.content != null) {
                composeView.loadMarkdown(page.content!!, 16)
            }
        }
    }

}
