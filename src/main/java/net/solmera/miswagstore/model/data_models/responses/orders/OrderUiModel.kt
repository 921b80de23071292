package net.solmera.miswagstore.model.data_models.responses.orders

/**
 * A row of the orders list: an order, or a date separator placed between orders.
 */
sealed class OrderUiModel {
    data class OrderModel(val order: Order) : OrderUiModel()
    data class SeparatorModel(val date: String) : OrderUiModel()
}
