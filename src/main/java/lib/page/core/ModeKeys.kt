package lib.page.core

/**
 * Mode values and keys shared by the reading screens. Mode values are Ints stored by
 * ReadingModeManager.
 */
object ModeKeys {

    /** View mode, ReadingModeManager.getMode(). */
    object ViewMode {
        fun readingMode(): Int = 0
        fun plainMode(): Int = 1
    }

    /** Selection mode, ReadingModeManager.currentMode(). Default is the "no mode" value; unset reads as bibleMode. */
    object Mode {
        object Default {
            fun value(): Int = 0
        }

        fun bibleMode(): Int = 1
        fun favoriteMode(): Int = 2
        fun multiMode(): Int = 3
    }

    /** Side-panel mode, ReadingModeManager.getSideMode(). */
    object Current {
        fun code(): Int = 0
    }

    object Bible {
        const val value = "bible"
    }

    object Cache {
        fun key(): String = "bible_cache"
    }

    const val KEY_EDIT_LEVEL = "EDIT_LEVEL"

    object State {
        val editLevel: Int
            get() = PrefsStore.getInt(KEY_EDIT_LEVEL, 0)
    }

    val instance = State
}
