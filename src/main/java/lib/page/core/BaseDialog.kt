package lib.page.core

import android.app.Dialog
import android.content.Context
import lib.page.core.util.CLog

/**
 * A Dialog on the given Context, by default the Activity in front (an application Context
 * cannot show a dialog).
 */
open class BaseDialog(context: Context = PrefsManager.getCurrentActivity()!!) : Dialog(context) {

    /** Told the event name of a choice made in the dialog. */
    var selectedListener: ((String) -> Unit)? = null

    fun sendSelected(name: String) {
        CLog.d("BaseDialog", "selected $name")
        selectedListener?.invoke(name)
    }
}
