package lib.page.core

import lib.bible.R

/** Book data seen in one language: the reading items ahead and the book names. */
object BookTypeKeys {
    fun forLanguage(language: String) = BookType(language)

    class BookType(private val language: String) {
        /** The reading items still ahead; the first is the next chapter. */
        fun items() = BibleSessionStore.nextItems()

        /** Name of a 1-based book id; the id itself when it names no book. */
        fun bookName(bookId: String): String {
            val id = bookId.toIntOrNull() ?: return bookId
            val names = if (language.startsWith("ko")) {
                BaseApplication2.getContext().resources.getStringArray(R.array.main_book_names_ko).toList()
            } else {
                BibleCatalog.getInstance().bookNames
            }
            return names.getOrNull(id - 1) ?: bookId
        }
    }
}
