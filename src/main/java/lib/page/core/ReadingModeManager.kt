package lib.page.core

import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import lib.bible.MainFragment
import lib.bible.popup.DialogSelectBible

/**
 * Reading modes (values from ModeKeys), the primary bible index and the queue of deliveries,
 * all kept in PrefsStore.
 */
object ReadingModeManager {
    const val KEY_VIEW_MODE = "VIEW_MODE"
    const val KEY_MODE = "READING_MODE"
    const val KEY_SIDE_MODE = "SIDE_MODE"
    const val KEY_MATRIX_MODE = "MATRIX_MODE"
    const val KEY_PRIMARY_INDEX = "PRIMARY_INDEX"
    /** JSON list of DeliveryData, head first. */
    const val KEY_DELIVERY_QUEUE = "DELIVERY_QUEUE"

    fun getMode(): Int = PrefsStore.getInt(KEY_VIEW_MODE, ModeKeys.ViewMode.readingMode())

    fun currentMode(): Int = PrefsStore.getInt(KEY_MODE, ModeKeys.Mode.bibleMode())

    fun getSideMode(): Int = PrefsStore.getInt(KEY_SIDE_MODE, ModeKeys.Current.code())

    fun isMatrixMode(): Boolean = PrefsStore.getBoolean(KEY_MATRIX_MODE, false)

    fun loadPrimaryIndex(): Int = PrefsStore.getInt(KEY_PRIMARY_INDEX, -1)

    fun savePrimaryIndex(index: Int) = PrefsStore.putInt(KEY_PRIMARY_INDEX, index)

    /** Reads favourite verses: favourite mode, listener told, content refreshed, dialog closed. */
    fun selectFavorite(fragment: MainFragment, dialog: DialogSelectBible) {
        PrefsStore.putInt(KEY_MODE, ModeKeys.Mode.favoriteMode())
        dialog.getFavoriteListener()?.onFavoriteSelected()
        fragment.updateContent()
        dialog.dismiss()
    }

    /**
     * Shows the dialog's checked bible as the side (parallel) bible, or turns it off again when it is
     * on; the dialog closes and its listener reloads the reading.
     */
    fun selectSideBible(fragment: MainFragment, dialog: DialogSelectBible) {
        val multi = currentMode() != ModeKeys.Mode.multiMode()
        PrefsStore.putInt(KEY_MODE, if (multi) ModeKeys.Mode.multiMode() else ModeKeys.Mode.bibleMode())
        BibleCatalog.getInstance().setSideIndex(if (multi) dialog.getSelectedKey() else -1)
        if (!multi) fragment.sideContentSub.binding.root.visibility = View.GONE
        fragment.updateContent()
        dialog.dismiss()
    }

    /** Takes the head of the delivery queue off and returns it; null when the queue is empty. */
    fun nextDelivery(): DeliveryData? {
        val json = PrefsStore.getString(KEY_DELIVERY_QUEUE, null) ?: return null
        val queue: MutableList<DeliveryData> = try {
            Gson().fromJson(json, object : TypeToken<MutableList<DeliveryData>>() {}.type) ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
        val head = queue.removeFirstOrNull()
        PrefsStore.putString(KEY_DELIVERY_QUEUE, if (queue.isEmpty()) null else Gson().toJson(queue))
        return head
    }

    fun reset() {
        PrefsStore.remove(KEY_MODE, KEY_SIDE_MODE, KEY_PRIMARY_INDEX, KEY_DELIVERY_QUEUE)
    }
}
