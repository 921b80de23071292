// Stand-in for the MoEngage inbox UI SDK: holds the custom InboxAdapter that InboxFragment draws
// the messages with.
package com.moengage.inbox.ui

import com.moengage.inbox.ui.adapter.InboxAdapter

class MoEInboxUiHelper private constructor() {
    var inboxAdapter: InboxAdapter? = null

    companion object {
        private val instance = MoEInboxUiHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
