/*
 * Declares an empty class with no members, constructor parameters or behavior.
 */
package net.solmera.miswagstore.ui.activities.main

class OriginalIcon
