package lib.page.core

import android.database.sqlite.SQLiteDatabase
import java.io.File
import lib.bible.data.BookItem
import lib.page.core.util.CLog

/**
 * Verses of one bible database (tables books(id, name) and verses(id, book, chapter, verse, text)),
 * plus the reading session kept in PrefsStore. dbName is asked again on every query, so a changed
 * bible choice opens the new file.
 */
class BibleDataManager(private val dbName: () -> String?) {

    private var openName: String? = null
    private var db: SQLiteDatabase? = null

    @Synchronized
    private fun database(): SQLiteDatabase? {
        val name = dbName()
        if (db != null && name == openName) return db
        db?.close()
        db = null
        openName = name
        val file = locate(name) ?: return null
        return try {
            SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).also { db = it }
        } catch (e: Exception) {
            CLog.e("BibleDataManager", "open ${file.path}: $e")
            null
        }
    }

    /**
     * A downloaded file in filesDir first, then a bundled asset (copied out once); null when neither
     * holds it, so no other translation stands in.
     */
    private fun locate(name: String?): File? {
        val ctx = BaseApplication2.getContext()
        val bundled = ctx.assets.list("databases")?.toList() ?: emptyList()
        val n = name?.takeIf { it.isNotEmpty() } ?: return null
        val downloaded = File(ctx.filesDir, n)
        if (downloaded.isFile) return downloaded
        if (n !in bundled) return null
        val copy = ctx.getDatabasePath(n)
        if (!copy.isFile) {
            copy.parentFile?.mkdirs()
            ctx.assets.open("databases/$n").use { input -> copy.outputStream().use { input.copyTo(it) } }
        }
        return copy
    }

    private fun query(where: String, args: Array<String>, limit: Int): List<BookItem> {
        val d = database() ?: return emptyList()
        val list = ArrayList<BookItem>()
        d.rawQuery(
            "SELECT v.id AS book_index, b.name AS title, v.chapter, v.verse, v.text FROM verses v " +
                "JOIN books b ON b.id = v.book $where LIMIT $limit", args
        ).use { c -> while (c.moveToNext()) list.add(BookItem.fromCursor(c)) }
        return list
    }

    /** The verse with row id [id], or null. */
    fun verseById(id: Int): BookItem? = query("WHERE v.id = ?", arrayOf(id.toString()), 1).firstOrNull()

    /**
     * One page: at most FontSettings.lineCount verses (1 to 5), never crossing a chapter.
     */
    private fun page(list: List<BookItem>): List<BookItem> {
        val first = list.firstOrNull() ?: return list
        return list.takeWhile { it.chapter == first.chapter && it.bookTitle == first.bookTitle }
    }

    private fun pageSize(): Int = FontSettings.lineCount.coerceIn(1, 5)

    fun findBook(chapter: Int, verse: Int, title: String): BookItem? =
        query("WHERE b.name = ? AND v.chapter = ? AND v.verse = ?", arrayOf(title, "$chapter", "$verse"), 1).firstOrNull()

    fun hasVerse(chapter: Int, verse: Int, bookTitle: String): Boolean = findBook(chapter, verse, bookTitle) != null

    /**
     * The page that starts at the verse, or at the next verse of that chapter that exists.
     */
    fun loadVerses(chapter: Int, verse: Int, title: String): List<BookItem> =
        query("WHERE b.name = ? AND v.chapter = ? AND v.verse >= ? ORDER BY v.id", arrayOf(title, "$chapter", "$verse"), pageSize())

    fun pageAt(index: Int): List<BookItem> =
        page(query("WHERE v.id >= ? ORDER BY v.id", arrayOf("$index"), pageSize()))

    /** The page at the reading position's book (by book id, so another translation finds it), chapter and verse. */
    fun pageAtPosition(): List<BookItem> {
        val book = currentBook() ?: return pageAt(position())
        return loadVerses(book.chapter, book.verse, bookName(PrefsStore.getInt(KEY_BOOK_ID, -1)) ?: book.bookTitle)
    }

    fun pageAfter(index: Int): List<BookItem> =
        page(query("WHERE v.id > ? ORDER BY v.id", arrayOf("$index"), pageSize()))

    fun pageBefore(index: Int): List<BookItem> =
        page(query("WHERE v.id < ? ORDER BY v.id DESC", arrayOf("$index"), pageSize())).reversed()

    fun bookNames(): List<String> {
        val d = database() ?: return emptyList()
        return d.rawQuery("SELECT name FROM books ORDER BY id", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
    }

    fun chapters(title: String): List<Int> {
        val d = database() ?: return emptyList()
        return d.rawQuery(
            "SELECT DISTINCT v.chapter FROM verses v JOIN books b ON b.id = v.book WHERE b.name = ? ORDER BY v.chapter",
            arrayOf(title)
        ).use { c -> generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList() }
    }

    /**
     * Canonical book number (Genesis 1), or -1 for a title this bible doesn't have.
     */
    fun bookId(title: String): Int {
        val d = database() ?: return -1
        return d.rawQuery("SELECT id FROM books WHERE name = ?", arrayOf(title)).use { c ->
            if (c.moveToFirst()) c.getInt(0) else -1
        }
    }

    fun bookName(id: Int): String? {
        val d = database() ?: return null
        return d.rawQuery("SELECT name FROM books WHERE id = ?", arrayOf("$id")).use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }
    }

    /**
     * Summary ids are bookId * 1000 + chapter.
     */
    fun summaryId(chapter: Int, bookTitle: String): Int = bookId(bookTitle) * 1000 + chapter

    // ---- reading session (PrefsStore) ----

    /**
     * Due at the first verse of an existing chapter.
     */
    fun shouldShowPray(chapter: Int, verse: Int, bookTitle: String): Boolean =
        verse == 1 && hasVerse(chapter, verse, bookTitle)

    fun getStartSummary(): Int? = PrefsStore.getInt(KEY_START_SUMMARY, -1).takeIf { it >= 0 }
    fun setStartSummary(value: Int?) = PrefsStore.putInt(KEY_START_SUMMARY, value ?: -1)
    fun getEndSummary(): Int? = PrefsStore.getInt(KEY_END_SUMMARY, -1).takeIf { it >= 0 }
    fun setEndSummary(value: Int?) = PrefsStore.putInt(KEY_END_SUMMARY, value ?: -1)
    fun getQuizId(): String? = PrefsStore.getString(KEY_QUIZ_ID, null)
    fun setQuizId(id: String?) = PrefsStore.putString(KEY_QUIZ_ID, id)

    /**
     * Stores the reading position. Entering another chapter makes its start summary pending and
     * the left chapter's end summary and quiz pending.
     */
    fun setPosition(item: BookItem) {
        val before = currentBook()
        PrefsStore.putInt(KEY_POSITION, item.bookIndex)
        PrefsStore.putString(KEY_BOOK, item.bookTitle)
        PrefsStore.putInt(KEY_BOOK_ID, bookId(item.bookTitle))
        PrefsStore.putInt(KEY_CHAPTER, item.chapter)
        PrefsStore.putInt(KEY_VERSE, item.verse)
        if (before != null && (before.chapter != item.chapter || before.bookTitle != item.bookTitle)) {
            setStartSummary(summaryId(item.chapter, item.bookTitle))
            setEndSummary(summaryId(before.chapter, before.bookTitle))
            setQuizId(summaryId(before.chapter, before.bookTitle).toString())
        }
    }

    fun position(): Int = PrefsStore.getInt(KEY_POSITION, 0)

    /**
     * The chapter at the reading position, or null before anything was read.
     */
    fun currentBook(): BookItem? {
        val title = PrefsStore.getString(KEY_BOOK, null) ?: return null
        return BookItem(title, PrefsStore.getInt(KEY_CHAPTER, 1), PrefsStore.getInt(KEY_VERSE, 1), "")
    }

    /**
     * Progress: the chapter is reached. The last chapter reached before it (saveBook) counts as
     * read once the reader moves past it to a later one.
     */
    fun saveChapter(chapter: Int, bookTitle: String) {
        val last = PrefsStore.getString(KEY_LAST_BOOK, null) ?: return
        val lastChapter = PrefsStore.getInt(KEY_LAST_BOOK_CHAPTER, 0)
        if (summaryId(chapter, bookTitle) <= summaryId(lastChapter, last)) return
        val read = readChapters() + "$last:$lastChapter"
        PrefsStore.putString(KEY_READ, read.joinToString("|"))
    }

    /** Progress: one more page read in the chapter. */
    fun saveVerse(chapter: Int, bookTitle: String) {
        val key = "$KEY_PAGES$bookTitle:$chapter"
        PrefsStore.putInt(key, PrefsStore.getInt(key, 0) + 1)
    }

    /** Progress: the last book and chapter reached. */
    fun saveBook(chapter: Int, bookTitle: String) {
        PrefsStore.putString(KEY_LAST_BOOK, bookTitle)
        PrefsStore.putInt(KEY_LAST_BOOK_CHAPTER, chapter)
    }

    fun readChapters(): Set<String> =
        PrefsStore.getString(KEY_READ, null)?.split("|")?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()

    fun isRead(chapter: Int, bookTitle: String): Boolean = "$bookTitle:$chapter" in readChapters()

    fun clearSession() {
        listOf(KEY_BOOK, KEY_READ, KEY_LAST_BOOK, KEY_QUIZ_ID).forEach { PrefsStore.putString(it, null) }
        PrefsStore.putInt(KEY_POSITION, 0)
        setStartSummary(null)
        setEndSummary(null)
    }

    companion object {
        const val KEY_POSITION = "READ_POSITION"
        const val KEY_BOOK = "READ_BOOK"
        const val KEY_BOOK_ID = "READ_BOOK_ID"
        const val KEY_CHAPTER = "READ_CHAPTER"
        const val KEY_VERSE = "READ_VERSE"
        const val KEY_READ = "READ_CHAPTERS"
        const val KEY_PAGES = "READ_PAGES_"
        const val KEY_LAST_BOOK = "LAST_BOOK"
        const val KEY_LAST_BOOK_CHAPTER = "LAST_BOOK_CHAPTER"
        const val KEY_START_SUMMARY = "CHAPTER_START_SUMMARY"
        const val KEY_END_SUMMARY = "CHAPTER_END_SUMMARY"
        const val KEY_QUIZ_ID = "CHAPTER_QUIZ_ID"
    }
}
