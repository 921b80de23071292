// Stand-in for the MoEngage real-time-trigger SDK internals used by the in-tree EventProcessor:
// one repository per app id, the time/event checks, and the step that shows a campaign's
// notification (handed to MoEPushHelper as a delivered push).
package com.moengage.rtt.internal

import android.content.Context
import android.os.Bundle
import com.moengage.core.internal.model.Logger
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.currentMillis
import com.moengage.pushbase.MoEPushHelper
import com.moengage.rtt.internal.repository.RttRepository
import com.moengage.rtt.internal.repository.TriggerCampaign

object RttInstanceProvider {
    private val repositories = mutableMapOf<String, RttRepository>()

    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): RttRepository =
        synchronized(repositories) { repositories.getOrPut(sdkInstance.appId) { RttRepository() } }
}

class Evaluator(private val logger: Logger) {
    /** True once the global delay has passed since the last trigger was shown. */
    fun shouldShowTrigger(lastShowTime: Long, globalDelay: Long, currentTime: Long): Boolean =
        (lastShowTime + globalDelay < currentTime).also {
            logger.log { "RTT Evaluator shouldShowTrigger() : $it" }
        }

    fun isRttEvent(triggerEvents: Set<String>, eventName: String) = eventName in triggerEvents
}

class PushProcessor(private val sdkInstance: SdkInstance) {
    /** Offline: the campaign's stored payload is shown as it is. */
    fun processOfflineNotification(context: Context, campaign: TriggerCampaign) =
        showNotificationOrScheduleNotification(context, campaign)

    fun showNotificationOrScheduleNotification(context: Context, campaign: TriggerCampaign) {
        val payload = campaign.notificationPayload ?: return
        val bundle = Bundle()
        payload.keys().forEach { bundle.putString(it, payload.optString(it)) }
        MoEPushHelper.getInstance().deliverPush(bundle)
        RttInstanceProvider.getRepositoryForInstance(context, sdkInstance).lastShowTime = currentMillis()
    }
}
