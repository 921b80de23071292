// Stand-in for Play Core 1.x tasks: a task that is already complete; listeners run at once.
package com.google.android.play.core.tasks

class Task<T>(private val value: T?, private val exception: Exception? = null) {
    fun isSuccessful() = exception == null

    fun getResult(): T? = value

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = apply { listener.onComplete(this) }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
