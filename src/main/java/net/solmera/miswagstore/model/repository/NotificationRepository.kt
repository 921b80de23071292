/*
 * Builds an optional name filter and hands it, with the notification API call, to the inherited
 * pagingCall, returning paged notifications as LiveData.
 */
package net.solmera.miswagstore.model.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagingData

import net.solmera.miswagstore.model.data_models.responses.notification.Notification
import net.solmera.miswagstore.model.network.AuthAPIInterface
import net.solmera.miswagstore.model.network.MainAPIInterface

class NotificationRepository(private val mainAPI: MainAPIInterface, authInterface: AuthAPIInterface) : BaseRepository(authInterface) {
    fun getNotifications(name: String = ""): LiveData<PagingData<Notification>> = run {
        val map = mutableMapOf<String, Any>()
        // An empty name leaves the key out, so getNotifications() passes an empty map to
        // mainAPI.notification.
        if (name.isNotEmpty()) map["name"] = name
        pagingCall(map) {
            mainAPI.notification(map)
        }
    }
}
