package lib.page.core

/**
 * Favourite verse ids, kept in preferences as a comma separated list in the order they were added.
 */
object FavoriteStore {
    const val KEY_FAVORITES = "FAVORITE_VERSE_IDS"

    fun getItems(newestFirst: Boolean): List<Int> {
        val ids = PrefsStore.getString(KEY_FAVORITES, "")
            .split(",").mapNotNull { it.trim().toIntOrNull() }
        return if (newestFirst) ids.reversed() else ids
    }
}
