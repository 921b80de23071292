/*
 * Decides, for one incoming event, whether to show a real-time trigger notification, and hands it
 * to PushProcessor. processEvent runs its checks in order: the global delay since the last shown
 * trigger, then whether the event is among the cached trigger events, then campaign selection and
 * a payload fetch. Exceptions are caught and logged rather than passed back to the caller.
 */
package com.moengage.rtt.internal

import android.content.Context
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.currentMillis
import com.moengage.rtt.internal.model.network.UisData
import com.moengage.rtt.internal.repository.RttRepository

class EventProcessor(private val sdkInstance: SdkInstance) {
    private val tag = "RTT_2.4.0_EventProcessor"

    fun processEvent(context: Context, event: Event) {
        try {
            sdkInstance.logger.log {
                "$tag processEvent() : event: ${event.name}"
            }
            val repository: RttRepository =
                RttInstanceProvider.getRepositoryForInstance(context, sdkInstance)
            val evaluator = Evaluator(sdkInstance.logger)

            // Returns early while the global delay window is still open; Evaluator judges it from
            // the last show time and the current clock.
            if (!evaluator.shouldShowTrigger(repository.lastShowTime, repository.globalDelay, currentMillis())) {
                return
            }

            sdkInstance.logger.log {
                "$tag processEvent() : Trigger Events: ${repository.cache.triggerEvents}"
            }

            // Events that are not cached trigger events stop here, before any campaign lookup.
            if (!evaluator.isRttEvent(repository.cache.triggerEvents, event.name)) return

            // No eligible campaign means nothing to show.
            val eligibleCampaign = repository.getCampaignToShow(event) ?: return

            sdkInstance.logger.log {
                "$tag processEvent() : Eligible campaign $eligibleCampaign"
            }

            val payloadData: UisData? = repository.getCampaignPayload(eligibleCampaign, event)

            // A null payload sends the campaign down the offline notification path instead of
            // dropping it.
            if (payloadData == null) {
                PushProcessor(sdkInstance)
                    .processOfflineNotification(context, eligibleCampaign)
            } else if (payloadData.isUserInSegment && payloadData.shouldShowNotification) {
                // Shown or scheduled only if the user is in the segment and showing is allowed; a
                // missing payload is skipped.
                payloadData.notificationPayload?.let {
                    // A zero-length payload is ignored; otherwise it is copied onto the campaign
                    // before the handoff.
                    if (it.length() != 0) {
                        eligibleCampaign.notificationPayload = payloadData.notificationPayload
                        PushProcessor(sdkInstance)
                            .showNotificationOrScheduleNotification(context, eligibleCampaign)
                    }
                }
            }
        } catch (e: Exception) {
            // A disabled account or SDK is logged as a message only, without the exception.
            if (e is NetworkRequestDisabledException) {
                sdkInstance.logger.log(1) {
                    "$tag processEvent() : Account or SDK Disabled."
                }
            } else {
                sdkInstance.logger.log(1, e) {
                    "$tag processEvent() : "
                }
            }
        }
    }
}
