// Stand-in for the MoEngage real-time-trigger SDK answer of the user-in-segment check.
package com.moengage.rtt.internal.model.network

import org.json.JSONObject

data class UisData(
    val isUserInSegment: Boolean,
    val shouldShowNotification: Boolean,
    val notificationPayload: JSONObject?
)
