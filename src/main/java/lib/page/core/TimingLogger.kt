@file:JvmName("TimingLogger")

package lib.page.core

fun logMessage(task: ScheduledTask, queue: ScheduledQueue, message: String) {
    // The message is left-padded to a 22-character column.
    LoggerHolder.instance.getLogger().fine("${queue.label()} ${message.format_string(22)}: ${task.value()}")
}

/**
 * Rounds half away from zero into µs, ms or s, right-aligned to 6 characters. For example, 999_600
 * ns gives "1 ms" rather than "1000 µs".
 */
fun format_duration(ns: Long): String {
    return String.format("%6s", when {
        ns <= -999_500_000L -> "${(ns - 500_000_000L) / 1_000_000_000L} s "
        ns <= -999_500L -> "${(ns - 500_000L) / 1_000_000L} ms"
        ns <= 0L        -> "${(ns - 500L) / 1000L} \u00b5s"
        ns < 999_500L   -> "${(ns + 500L) / 1000L} \u00b5s"
        ns < 999_500_000L -> "${(ns + 500_000L) / 1_000_000L} ms"
        else            -> "${(ns + 500_000_000L) / 1_000_000_000L} s "
    })
}

private fun String.format_string(width: Int): String = String.format("%-${width}s", this)
