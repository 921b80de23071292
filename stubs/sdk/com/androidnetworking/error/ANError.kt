// Stand-in for Fast Android Networking error: the message, the server's answer body and HTTP code
// (0 when no answer came).
package com.androidnetworking.error

class ANError(message: String?, val errorBody: String?, val errorCode: Int) : Exception(message)
