// Stand-in for the UXCam SDK (session analytics): records the tagged screen names; nothing is sent.
package com.uxcam

object UXCam {
    val screenNames: MutableList<String> = mutableListOf()

    @JvmStatic
    fun tagScreenName(name: String) {
        screenNames += name
    }
}
