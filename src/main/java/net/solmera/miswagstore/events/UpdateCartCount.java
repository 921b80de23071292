/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package net.solmera.miswagstore.events;

public class UpdateCartCount {
}
