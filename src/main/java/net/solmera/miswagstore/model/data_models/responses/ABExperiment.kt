/*
 * Holds a variation id and an experiment id as two mutable, non-null strings.
 */
package net.solmera.miswagstore.model.data_models.responses

data class ABExperiment(
    var variation_id: String,
    var experiment_id: String,
)
