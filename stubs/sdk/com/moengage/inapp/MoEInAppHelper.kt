// Stand-in for the MoEngage in-app SDK: in-app campaigns come from the MoEngage servers, so there
// is none to show locally; showInApp only counts the requests.
package com.moengage.inapp

import android.content.Context

class MoEInAppHelper private constructor() {
    var showInAppRequests = 0
        private set

    fun showInApp(context: Context) {
        showInAppRequests++
    }

    companion object {
        private val instance = MoEInAppHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
