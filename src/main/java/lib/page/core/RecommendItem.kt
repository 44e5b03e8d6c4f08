package lib.page.core

import lib.bible.data.BookItem

/**
 * A recommended verse and the label shown above its button.
 */
class RecommendItem(val bookItem: BookItem, val info: Info) {
    class Info(val label: String?)

    fun bookItem(): BookItem = bookItem
}
