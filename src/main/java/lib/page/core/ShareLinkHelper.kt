/*
 * Builds a link to the first verse the primary content shows and offers it in a copy/share popup.
 * Each choice made in that popup counts as one registration in PrefsStore. register stamps today's
 * date and adds one to the count. refresh zeroes the count when the stamped date is not today, so
 * calling it before getCount gives today's figure.
 */
package lib.page.core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.PopupMenu
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import lib.bible.MainFragment
import lib.bible.R

/**
 * Share links to the verse shown, and a daily count of link registrations.
 */
object ShareLinkHelper {
    private const val KEY_COUNT = "SHARE_LINK_COUNT"
    private const val KEY_DAY = "SHARE_LINK_DAY"

    /**
     * baseUrl with the first shown verse as b (book), c (chapter) and v (verse); baseUrl alone
     * when nothing is shown.
     */
    fun buildLink(fragment: MainFragment, baseUrl: String): String {
        // Only the first verse shown goes into the link. For example, John 3:16 on top appends
        // b=John&c=3&v=16 to baseUrl, and appendQueryParameter encodes each value.
        val item = fragment.primaryContentSub.currentItems().firstOrNull() ?: return baseUrl
        return Uri.parse(baseUrl).buildUpon()
            .appendQueryParameter("b", item.bookTitle)
            .appendQueryParameter("c", item.chapter.toString())
            .appendQueryParameter("v", item.verse.toString())
            .build().toString()
    }

    /**
     * Copy or share the link.
     */
    fun showLinkMenu(anchor: View, context: Context, link: String, gravity: Int): PopupMenu {
        val popup = PopupMenu(context, anchor, gravity)
        popup.menu.add(0, 0, 0, R.string.txt_copy_link)
        popup.menu.add(0, 1, 1, R.string.txt_share_link)
        popup.setOnMenuItemClickListener {
            // Item id 0 copies the link; any other id shares it, and only ids 0 and 1 are added.
            if (it.itemId == 0) {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("link", link))
            } else {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when context is not an
                // activity.
                context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            register()
            true
        }
        popup.show()
        return popup
    }

    private fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    fun getCount(): Int = PrefsStore.getInt(KEY_COUNT, 0)

    fun register() {
        PrefsStore.putString(KEY_DAY, today())
        PrefsStore.putInt(KEY_COUNT, getCount() + 1)
    }

    /**
     * A new day starts the count again.
     */
    fun refresh() {
        // A missing stamp (null, never registered) also differs from today, so the count resets to
        // 0.
        if (PrefsStore.getString(KEY_DAY, null) != today()) {
            PrefsStore.putInt(KEY_COUNT, 0)
        }
    }
}
