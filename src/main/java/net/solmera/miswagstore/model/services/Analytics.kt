package net.solmera.miswagstore.model.services

import android.content.Context

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.rudderstack.android.sdk.core.RudderClient
import com.rudderstack.android.sdk.core.RudderProperty
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.identity.Registration

import net.solmera.miswagstore.model.data_models.dto.Impression
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.user.UserInfo
import net.solmera.miswagstore.ui.blocks.AdjustEvents

/**
 * The one entry point to the tracking services: events and screens go to RudderStack, attribution
 * events to Adjust and in-app messaging events to Intercom. Adjust and Intercom are set up in
 * SolmeraApplication; init sets up RudderStack. Null property values are left out.
 */
object Analytics {

    private const val RUDDER_WRITE_KEY = "YOUR_RUDDERSTACK_WRITE_KEY"

    /**
     * Creates the RudderStack client once; later calls find it and do nothing.
     */
    fun init(context: Context) {
        if (RudderClient.getInstance() == null)
            RudderClient.getInstance(context.applicationContext, RUDDER_WRITE_KEY)
    }

    fun trackEvent(name: String, eventMap: Map<String, Any?>) {
        val property = RudderProperty()
        eventMap.forEach { (key, value) -> if (value != null) property.put(key, value) }
        RudderClient.getInstance()?.track(name, property)
    }

    fun trackEvent(name: String, key: String, value: Any?) {
        trackEvent(name, mapOf(key to value))
    }

    /**
     * Generic click of an action that is neither a product click nor a product CTA.
     */
    fun trackEventAction(action: Action, screenName: String, screenAlias: String) {
        val map = action.map.toMutableMap()
        map["action_type"] = action.target
        map["action_id"] = action.actionId
        map["screen_name"] = screenName
        map["screen_id"] = screenAlias
        trackEvent("Action Clicked", map)
    }

    /**
     * activeTime is the whole seconds spent on the screen: 0 when it is shown, the time on it when
     * it is left.
     */
    fun screenEvent(name: String, activeTime: Long, screenId: String?, params: Map<String, Any> = emptyMap()) {
        val map = params.toMutableMap<String, Any?>()
        map["screen_name"] = name
        map["screen_id"] = screenId
        map["active_time"] = activeTime
        trackEvent("Screen Viewed", map)
    }

    fun intercomEvent(name: String, map: Map<String, Any?>) {
        val properties = mutableMapOf<String, Any>()
        map.forEach { (key, value) -> if (value != null) properties[key] = value }
        Intercom.client().logEvent(name, properties)
    }

    fun intercomEvent(name: String, key: String, value: Any?) {
        intercomEvent(name, mapOf(key to value))
    }

    fun adjustEvent(event: AdjustEvents) {
        Adjust.trackEvent(AdjustEvent(event.event))
    }

    /**
     * The phone number is the user id in every service.
     */
    fun setIdentity(user: UserInfo) {
        val userId = user.phone ?: return
        RudderClient.getInstance()?.identify(userId)
        Intercom.client().loginIdentifiedUser(Registration.create().withUserId(userId))
    }

    fun setIdentityAnonymous() {
        Intercom.client().loginUnidentifiedUser()
    }

    fun reset() {
        RudderClient.getInstance()?.reset()
        Intercom.client().logout()
    }

    fun newImpressions(impressions: List<Impression>) {
        impressions.forEach { trackEvent("Block Viewed", it.getAnalyticsMap()) }
    }
}
