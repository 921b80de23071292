/*
 * Paged response whose content list is typed as Block whatever T is, since T types only info,
 * while pagination carries the cursor.
 */
package net.solmera.miswagstore.model.data_models.responses

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.Block

data class PagingInfoResponse<T>(
    @SerializedName("content")
    val content: ArrayList<Block>? = null,
    @SerializedName("pagination")
    val pagination: Pagination? = null,
    @SerializedName("info")
    var info: T? = null
)
