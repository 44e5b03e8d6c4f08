/*
 * Serves verse text by id from the installed Quran database. instance() opens the file under
 * filesDir/quran read-only on the first call and caches the handle. verseText runs one
 * parameterized query on that handle and closes its cursor.
 */
package lib.page.core

import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * The Arabic Quran text, table quran(id, text), at dbPath()/dbName() once installed.
 */
class QuranDatabase private constructor(private val db: SQLiteDatabase) {

    fun verseText(id: Int): String? =
        db.rawQuery("SELECT text FROM quran WHERE id = ?", arrayOf(id.toString())).use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }

    companion object {
        private var instance: QuranDatabase? = null

        fun dbPath(): String = File(BaseApplication2.getContext().filesDir, "quran").path
        fun dbName(): String = "quran.db"

        /**
         * Null while the database file is missing.
         */
        @Synchronized
        fun instance(): QuranDatabase? {
            instance?.let { return it }
            val file = File(dbPath(), dbName())
            // A missing file, or a directory of that name, returns null without caching anything,
            // so a later call checks the file again.
            if (!file.isFile) return null
            return QuranDatabase(SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY))
                .also { instance = it }
        }
    }
}
