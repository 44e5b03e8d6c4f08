package lib.page.core

import android.content.Context
import java.io.Serializable
import lib.bible.R

/** One piece of the user's own content: [type] is "note", "todo", "wish" or "pray". */
class UserContent(val type: String?, val text: String?) : Serializable {
    fun title(context: Context): String = context.getString(
        when (type) {
            "note" -> R.string.my_delivery_main_mynote_title
            "todo" -> R.string.my_delivery_main_mytodo_title
            "wish" -> R.string.my_delivery_main_mywish_title
            else -> R.string.my_delivery_main_mylist_title
        }
    )
}
