package lib.page.core

/**
 * Whether chapter summaries (start) and quizzes (end) may open the pray screen while reading.
 * Both are on until switched off.
 */
class PraySettings private constructor() {
    fun isStartEnabled(): Boolean = PrefsStore.getBoolean(KEY_START, true)
    fun isEndEnabled(): Boolean = PrefsStore.getBoolean(KEY_END, true)

    companion object {
        const val KEY_START = "PRAY_START_ENABLED"
        const val KEY_END = "PRAY_END_ENABLED"
        private val instance = PraySettings()

        fun get(): PraySettings = instance
    }
}
