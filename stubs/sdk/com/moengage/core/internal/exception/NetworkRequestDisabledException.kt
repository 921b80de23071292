// Stand-in for the MoEngage core SDK exception thrown when the account or SDK is disabled.
package com.moengage.core.internal.exception

class NetworkRequestDisabledException(message: String? = null) : Exception(message)
