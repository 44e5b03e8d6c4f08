package lib.page.core

object Move {
    /**
     * Where the reading list moves: the page before, the same page again, or the page after.
     */
    enum class Direction { PREV, CURRENT, NEXT }
}
