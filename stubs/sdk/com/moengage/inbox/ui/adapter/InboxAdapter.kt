// Stand-in for the MoEngage inbox UI SDK adapters: the app's InboxAdapter draws each message, and
// InboxListAdapter is the RecyclerView adapter that hands the rows to it and handles taps.
package com.moengage.inbox.ui.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.pushbase.MoEPushHelper

abstract class InboxAdapter {
    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    abstract fun onBindViewHolder(holder: ViewHolder, position: Int, inboxMessage: InboxMessage, inboxListAdapter: InboxListAdapter)
    abstract fun getItemViewType(position: Int, inboxMessage: InboxMessage): Int
    open fun getItemId(position: Int): Long = RecyclerView.NO_ID
}

open class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

class InboxListAdapter(
    private val activity: Activity,
    private val messages: List<InboxMessage>,
    private val inboxAdapter: InboxAdapter
) : RecyclerView.Adapter<ViewHolder>() {

    override fun getItemCount() = messages.size
    override fun getItemViewType(position: Int) = inboxAdapter.getItemViewType(position, messages[position])
    override fun getItemId(position: Int) = inboxAdapter.getItemId(position)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = inboxAdapter.onCreateViewHolder(parent, viewType)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        inboxAdapter.onBindViewHolder(holder, position, messages[position], this)

    /** A tapped message is marked clicked and its payload goes to the push click listener. */
    fun onItemClicked(position: Int, inboxMessage: InboxMessage) {
        inboxMessage.isClicked = true
        MoEPushHelper.getInstance().clickPush(activity, inboxMessage.payload)
    }
}
