package lib.page.core

object Config {
    /**
     * Verse prefix modes, stored as an Int under KEY (see ReadingModeState).
     */
    object ReadingModeManager {
        const val KEY = "READING_PREFIX_MODE"

        fun defaultMode(): Int = 0
        fun fullMode(): Int = 1
        fun extraMode(): Int = 2
    }
}
