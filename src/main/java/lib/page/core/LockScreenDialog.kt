package lib.page.core

import android.app.AlertDialog
import android.content.Context
import lib.bible.R

/** Asks to use the lock screen; confirming hands over to the callback (overlay settings). */
class LockScreenDialog(context: Context, callback: LockScreenHelper.Callback) : AlertDialog(context) {
    init {
        setTitle(R.string.main_use_lock_title)
        setMessage(context.getString(R.string.main_use_lock_desc))
        setButton(BUTTON_POSITIVE, context.getString(R.string.main_ok)) { _, _ -> callback.onConfirm() }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.main_later)) { dialog, _ -> dialog.dismiss() }
    }
}
