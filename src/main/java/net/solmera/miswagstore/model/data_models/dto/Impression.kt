/*
 * Records one block shown on a screen for analytics. getAnalyticsMap turns it into key/value
 * pairs. Equality covers only blockId and blockType, so in sets or maps, impressions of the same
 * block with different images or screens count as duplicates.
 */
package net.solmera.miswagstore.model.data_models.dto

import net.solmera.miswagstore.model.data_models.responses.blocks.Action

data class Impression(
    val blockId: String,
    val blockType: String,
    val screenType: String,
    val screenId: String?,
    val image: String? = null,
    val action: Action? = null,
    val contentId: String? = null,
    val map: MutableMap<String, Any>? = null
) {
    /**
     * With isProductImpression true, only screen_type, image and screen_id are added. Null or
     * empty values are never written. For example, blockId "b1", blockType "" and screenType
     * "home" give {block_id=b1, screen_type=home}.
     */
    fun getAnalyticsMap(isProductImpression: Boolean = false): Map<String, Any> {
        // When map is set, it is filled in place and returned, so the caller's map gains these
        // keys.
        val returnMap = map ?: mutableMapOf()

        if (blockId.isNotEmpty() && !isProductImpression) returnMap["block_id"] = blockId
        if (!contentId.isNullOrEmpty() && !isProductImpression) returnMap["media_id"] = contentId
        if (blockType.isNotEmpty() && !isProductImpression) returnMap["block_type"] = blockType
        if (action?.actionId.isNullOrEmpty().not() && !isProductImpression)
            returnMap["action_id"] = action?.actionId ?: ""
        if (action?.target.isNullOrEmpty().not() && !isProductImpression)
            returnMap["action_type"] = action?.target ?: ""
        if (screenType.isNotEmpty()) returnMap["screen_type"] = screenType
        if (!image.isNullOrEmpty()) returnMap["image"] = image
        if (!screenId.isNullOrEmpty()) returnMap["screen_id"] = screenId

        return returnMap
    }

    override fun equals(other: Any?): Boolean {
        // equals ignores every field except blockId and blockType, matching hashCode, so equal
        // impressions always share a hash.
        return other != null && other is Impression && this.blockId == other.blockId && this.blockType == other.blockType
    }

    // image and contentId are not part of the hash
    override fun hashCode(): Int {
        // Standard 31-multiplier combination over blockId and blockType, the fields equals uses.
        var result = blockId.hashCode()
        result = 31 * result + blockType.hashCode()
        return result
    }
}
