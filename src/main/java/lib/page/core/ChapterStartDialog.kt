package lib.page.core

import android.app.AlertDialog
import android.content.Context
import lib.bible.R

/** Shows the recommended verses: each as "Book chapter:verse text", under the first label. */
class ChapterStartDialog(context: Context, items: List<RecommendItem>) : AlertDialog(context) {
    init {
        setTitle(items.firstNotNullOfOrNull { it.info.label?.takeIf(String::isNotEmpty) } ?: context.getString(R.string.txt_show_delivery))
        setMessage(items.joinToString("\n\n") { "${it.bookItem.bookTitle} ${it.bookItem.chapter}:${it.bookItem.verse} ${it.bookItem.text}" })
        setButton(BUTTON_POSITIVE, context.getString(R.string.main_close)) { dialog, _ -> dialog.dismiss() }
    }
}
