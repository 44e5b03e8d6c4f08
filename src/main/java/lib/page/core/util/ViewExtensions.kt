package lib.page.core.util

import android.os.SystemClock
import android.view.View

object ViewExtensions {
    const val THROTTLE_MS = 600L

    /**
     * Click listener that ignores a click coming within THROTTLE_MS of the last one it accepted.
     */
    fun View.onThrottleClick(action: () -> Unit) {
        var last = 0L
        setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= THROTTLE_MS) {
                last = now
                action()
            }
        }
    }
}
