// Stand-in for the MoEngage core SDK: the builder keeps the app id and the module configs, and
// initialiseDefaultInstance makes that configuration (with its SdkInstance) the default one.
// Nothing is sent anywhere.
package com.moengage.core

import android.app.Application
import android.content.Context
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.InAppConfig
import com.moengage.core.config.LogConfig
import com.moengage.core.config.NotificationConfig
import com.moengage.core.config.PushKitConfig
import com.moengage.core.internal.model.SdkInstance

enum class DataCenter { DATA_CENTER_2 }

class MoEngage private constructor(val builder: Builder) {

    class Builder(val application: Application, val appId: String, val dataCenter: DataCenter) {
        var notificationConfig: NotificationConfig? = null
        var fcmConfig: FcmConfig? = null
        var logConfig = LogConfig(1, false)
        var inAppConfig: InAppConfig? = null
        var pushKitConfig: PushKitConfig? = null

        fun configureNotificationMetaData(config: NotificationConfig) = apply { notificationConfig = config }
        fun configureFcm(config: FcmConfig) = apply { fcmConfig = config }
        fun configureLogs(config: LogConfig) = apply { logConfig = config }
        fun configureInApps(config: InAppConfig) = apply { inAppConfig = config }
        fun configurePushKit(config: PushKitConfig) = apply { pushKitConfig = config }
        fun build() = MoEngage(this)
    }

    companion object {
        /** The initialised default instance and its SdkInstance, null before initialisation. */
        var defaultInstance: MoEngage? = null
            private set
        var sdkInstance: SdkInstance? = null
            private set

        @JvmStatic
        fun initialiseDefaultInstance(moEngage: MoEngage) {
            defaultInstance = moEngage
            sdkInstance = SdkInstance(moEngage.builder.appId, moEngage.builder.logConfig)
        }
    }
}

object MoESdkStateHelper {
    var isAdIdTrackingEnabled = false
        private set

    @JvmStatic
    fun enableAdIdTracking(context: Context) {
        isAdIdTrackingEnabled = true
    }
}
