/*
 * Holds one order's fields as plain strings, each with a getter and setter pair; nothing is
 * parsed, checked or derived, so readers get exactly what was stored. With only the implicit
 * no-argument constructor, every field is null until it is assigned, either directly, since all
 * fields are public, or through its setter.
 */
package net.solmera.miswagstore.models;

/**
 * One order of the orders list, as the server sends it (all strings); action and action_type open
 * the order.
 */
public class Orders {

    public String number;
    public String date;
    public String status;
    public String tag_color;
    /**
     * A count kept as text, so callers must parse it before any arithmetic; null or non-numeric
     * text passes through unchanged.
     */
    public String items_count;
    /**
     * Also a string, so number formatting such as thousands grouping happens wherever it is shown.
     */
    public String order_value;
    public String payment_method;
    public String payment_status;
    public String action;
    public String action_type;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The accessor names keep the field's underscore, so the property is seen as tag_color, not
     * tagColor.
     */
    public String getTag_color() {
        return tag_color;
    }

    public void setTag_color(String tag_color) {
        this.tag_color = tag_color;
    }

    public String getItems_count() {
        return items_count;
    }

    public void setItems_count(String items_count) {
        this.items_count = items_count;
    }

    public String getOrder_value() {
        return order_value;
    }

    public void setOrder_value(String order_value) {
        this.order_value = order_value;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }
}
