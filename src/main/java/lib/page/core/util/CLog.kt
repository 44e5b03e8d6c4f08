package lib.page.core.util

import android.util.Log

/**
 * Log lines under one default tag; a tag may be given as the first argument.
 */
object CLog {
    private const val TAG = "BIBLE"

    fun d(msg: String) = d(TAG, msg)

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(msg: String) = i(TAG, msg)

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(msg: String) = w(TAG, msg)

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(msg: String) = e(TAG, msg)

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
