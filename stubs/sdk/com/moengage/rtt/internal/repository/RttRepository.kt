// Stand-in for the MoEngage real-time-trigger SDK repository: the campaigns are a local list (the
// real SDK syncs them from the MoEngage servers); it picks the campaign for an event. The
// user-in-segment check is a server call, so no payload answer exists offline (null).
package com.moengage.rtt.internal.repository

import com.moengage.core.internal.model.Event
import com.moengage.rtt.internal.model.network.UisData
import org.json.JSONObject

class TriggerCampaign(val campaignId: String, val triggerEvent: String, var notificationPayload: JSONObject?)

class RttCache(private val campaigns: List<TriggerCampaign>) {
    val triggerEvents: Set<String> get() = campaigns.map { it.triggerEvent }.toSet()
}

class RttRepository {
    val campaigns: MutableList<TriggerCampaign> = mutableListOf()
    val cache = RttCache(campaigns)
    var lastShowTime = 0L
    var globalDelay = 0L

    fun getCampaignToShow(event: Event): TriggerCampaign? = campaigns.firstOrNull { it.triggerEvent == event.name }

    fun getCampaignPayload(campaign: TriggerCampaign, event: Event): UisData? = null
}
