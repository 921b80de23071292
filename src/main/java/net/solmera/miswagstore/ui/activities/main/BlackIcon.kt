/*
 * Declares an empty class with no members, constructor parameters or behaviour.
 */
package net.solmera.miswagstore.ui.activities.main

class BlackIcon
