// Stand-in for Google Play services' Task (com.google.android.gms.tasks), as the Firebase stand-ins return it:
// an already-finished, successful result that calls each listener when it is added.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T> private constructor(val result: T?) {
    val isSuccessful: Boolean get() = true

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }

    companion object {
        fun <T> done(result: T): Task<T> = Task(result)
    }
}
