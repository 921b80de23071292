// Stand-in for the MoEngage core SDK module configs: plain value holders kept by MoEngage.Builder.
package com.moengage.core.config

data class NotificationConfig(val smallIcon: Int, val largeIcon: Int)

data class FcmConfig(val isRegistrationEnabled: Boolean)

/** level: 1 error .. 5 verbose; messages above it are not logged. */
data class LogConfig(val level: Int, val isEnabledForReleaseBuild: Boolean)

class InAppConfig private constructor() {
    companion object {
        @JvmStatic
        fun defaultConfig() = InAppConfig()
    }
}

data class PushKitConfig(val isRegistrationEnabled: Boolean)
