// Stand-in for the MoEngage core SDK time helper.
package com.moengage.core.internal.utils

fun currentMillis(): Long = System.currentTimeMillis()
