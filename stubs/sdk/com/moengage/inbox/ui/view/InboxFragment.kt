// Stand-in for the MoEngage inbox UI SDK screen: a list of the stored inbox messages drawn by the
// InboxAdapter set on MoEInboxUiHelper (empty when none is set).
package com.moengage.inbox.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.moengage.inbox.core.MoEInboxHelper
import com.moengage.inbox.ui.MoEInboxUiHelper
import com.moengage.inbox.ui.adapter.InboxListAdapter

class InboxFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = MoEInboxUiHelper.getInstance().inboxAdapter?.let {
                InboxListAdapter(requireActivity(), MoEInboxHelper.messages.toList(), it)
            }
        }
}
