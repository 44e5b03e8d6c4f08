package lib.page.core

import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import lib.page.core.util.CLog

/**
 * Finds Quran verse ids by sura title, chapter and verse in the translation database at path
 * (table verses(id, title, chapter, verse, text)). limit caps the rows of one search.
 */
class QuranSearcher(private val path: String, private val limit: Int) {

    private val db: SQLiteDatabase? by lazy {
        try {
            SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)
        } catch (e: Exception) {
            CLog.e("QuranSearcher", "open $path: $e")
            null
        }
    }

    /**
     * The caller closes the cursor. An unreadable database gives an empty cursor.
     */
    fun search(chapter: Int, verse: Int, bookTitle: String): Cursor {
        return db?.rawQuery(
            "SELECT id, title, chapter, verse, text FROM verses WHERE chapter = ? AND verse = ? AND title = ? LIMIT ?",
            arrayOf("$chapter", "$verse", bookTitle, "$limit")
        ) ?: MatrixCursor(arrayOf("id"))
    }
}
