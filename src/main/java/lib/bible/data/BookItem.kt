package lib.bible.data

import android.database.Cursor

/**
 * One verse row. bookIndex is the verse's row id in its bible database (-1 = none); id is the
 * Quran verse id (-1 = no direct Quran id).
 */
data class BookItem(
    val bookTitle: String,
    val chapter: Int,
    val verse: Int,
    val text: String,
    val bookIndex: Int = -1,
    val id: Int = -1
) {
    val name: String get() = bookTitle
    val title: String get() = bookTitle
    val content: String get() = text

    companion object {
        /**
         * Reads the row the cursor stands on. Columns the query lacks keep their defaults.
         */
        fun fromCursor(c: Cursor): BookItem {
            fun str(name: String): String {
                val i = c.getColumnIndex(name)
                return if (i < 0 || c.isNull(i)) "" else c.getString(i)
            }
            fun int(name: String): Int {
                val i = c.getColumnIndex(name)
                return if (i < 0 || c.isNull(i)) -1 else c.getInt(i)
            }
            return BookItem(str("title"), int("chapter"), int("verse"), str("text"), int("book_index"), int("id"))
        }
    }
}
