// Stand-in for the MoEngage inbox core SDK message model, read from a push payload: gcm_title,
// gcm_alert (message) and gcm_image_url (media).
package com.moengage.inbox.core.model

import android.os.Bundle

class InboxMessage(val payload: Bundle) {
    val textContent = TextContent(payload.getString("gcm_title").orEmpty(), payload.getString("gcm_alert").orEmpty())
    val mediaContent = payload.getString("gcm_image_url")?.let { MediaContent(it) }
    var isClicked = false
}

data class TextContent(val title: String, val message: String)

data class MediaContent(val url: String?)
