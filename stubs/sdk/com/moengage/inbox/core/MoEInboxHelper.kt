// Stand-in for the MoEngage inbox core SDK: the local store of inbox messages (newest first),
// filled by MoEPushHelper.deliverPush.
package com.moengage.inbox.core

import com.moengage.inbox.core.model.InboxMessage

object MoEInboxHelper {
    val messages: MutableList<InboxMessage> = mutableListOf()

    fun addMessage(message: InboxMessage) {
        messages.add(0, message)
    }
}
