// Stand-in for Algolia InstantSearch 2.x connections: a link between components that can be
// connected and disconnected, and a handler that keeps several of them.
package com.algolia.instantsearch.core.connection

interface Connection {
    val isConnected: Boolean
    fun connect()
    fun disconnect()
}

abstract class ConnectionImpl : Connection {
    final override var isConnected = false
        private set

    override fun connect() {
        isConnected = true
    }

    override fun disconnect() {
        isConnected = false
    }
}

class ConnectionHandler(vararg connections: Connection) {
    val connections = connections.toMutableList()

    init {
        connections.forEach { it.connect() }
    }

    operator fun plusAssign(connection: Connection) {
        connection.connect()
        connections += connection
    }

    fun clear() {
        connections.forEach { it.disconnect() }
        connections.clear()
    }
}
