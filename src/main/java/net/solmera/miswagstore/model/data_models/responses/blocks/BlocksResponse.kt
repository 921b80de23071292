package net.solmera.miswagstore.model.data_models.responses.blocks

/**
 * Built by BlockDeserializer from data.content. Its qualified name starts with Block's, which the
 * deserializer's substring tests rely on.
 */
data class BlocksResponse(val blocks: ArrayList<Block>)
