/*
 * Formats task log lines and readable durations; logMessage writes at fine level through the
 * logger shared in LoggerHolder.
 */
@file:JvmName("TimingLogger")

package lib.page.core

fun logMessage(task: ScheduledTask, queue: ScheduledQueue, message: String) {
    LoggerHolder.instance.logger.fine("${queue.name} ${message.leftAligned(22)}: ${task.name}")
}

/**
 * Rounds half away from zero into µs, ms or s, padded to six characters; for example, 1_499_999 ns
 * gives (1_499_999 + 500_000) / 1_000_000 = 1, shown as "  1 ms".
 */
fun formatDuration(ns: Long): String {
    return String.format("%6s", when {
        ns <= -999_500_000L -> "${(ns - 500_000_000L) / 1_000_000_000L} s "
        ns <= -999_500L -> "${(ns - 500_000L) / 1_000_000L} ms"
        ns <= 0L        -> "${(ns - 500L) / 1000L} \u00b5s"
        ns < 999_500L   -> "${(ns + 500L) / 1000L} \u00b5s"
        ns < 999_500_000L -> "${(ns + 500_000L) / 1_000_000L} ms"
        else            -> "${(ns + 500_000_000L) / 1_000_000_000L} s "
    })
}

private fun String.leftAligned(width: Int): String = String.format("%-${width}s", this)
