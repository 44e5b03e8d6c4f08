/*
 * Lists the permissions Utils.missingPermissions reports and reads every option from its arguments
 * Bundle. The grant button and onStart with autoStart both call requestNext, but onStart does so
 * only once per instance. requestNext hands the caller string to the host only when it is a
 * LockScreenActivity2, so under any other activity it starts nothing. On close, the sheet may mark
 * itself done and then runs each dismiss listener in the order it was added.
 */
package lib.page.core.permissions

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import lib.bible.LockScreenActivity2
import lib.bible.R
import lib.page.core.PrefsStore
import lib.page.core.util.CLog
import lib.page.core.util.Utils

/**
 * Lists the permissions still missing, with a button that asks for the first of them.
 * With autoStart the request starts as soon as the sheet shows.
 */
class CommonPermissionBottomSheetDialog : DialogFragment() {
    private val dismissListeners = ArrayList<() -> Unit>()
    /**
     * onStart runs again each time the sheet returns to the foreground, such as after a settings
     * screen, and this flag stops a second automatic request.
     */
    private var autoStarted = false

    fun addDismissListener(listener: () -> Unit) {
        dismissListeners.add(listener)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Builds one bullet line per missing permission, overlay before notifications. With both
        // missing there are two lines, and with none the message is empty.
        val missing = Utils.missingPermissions(context).joinToString("\n") { "• " + getString(it) }
        return AlertDialog.Builder(context)
            .setTitle(R.string.main_permission_title)
            .setMessage(missing)
            .setPositiveButton(R.string.main_permission_grant) { _, _ -> requestNext() }
            .setNegativeButton(R.string.main_later, null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        if (requireArguments().getBoolean(ARG_AUTO_START) && !autoStarted) {
            autoStarted = true
            requestNext()
        }
    }

    /** The activity asks for the first missing permission (overlay settings, then notifications). */
    private fun requestNext() {
        val args = requireArguments()
        // categoryRequest is only logged here and changes nothing else.
        CLog.d("PermissionSheet", "category request ${args.getBoolean(ARG_CATEGORY)}")
        (activity as? LockScreenActivity2)?.startPermissionRequest(args.getString(ARG_CALLER) ?: "")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After the sheet closed once, missing permissions only mean restricted mode.
        if (requireArguments().getBoolean(ARG_MARK_DONE)) PrefsStore.putBoolean(Utils.PERMISSION_SHEET_DONE, true)
        // The listeners run after the done flag is stored, so any of them that calls
        // getLockScreenStatus already sees it.
        dismissListeners.forEach { it() }
    }

    companion object {
        private const val ARG_CALLER = "caller"
        private const val ARG_AUTO_START = "auto_start"
        private const val ARG_MARK_DONE = "mark_done"
        private const val ARG_CATEGORY = "category_request"

        /**
         * markDone decides whether closing the sheet sets PERMISSION_SHEET_DONE, which lets
         * getLockScreenStatus skip STATUS_PERMISSION.
         */
        fun newInstance(caller: String, autoStart: Boolean, markDone: Boolean, categoryRequest: Boolean) =
            CommonPermissionBottomSheetDialog().apply {
                arguments = bundleOf(
                    ARG_CALLER to caller,
                    ARG_AUTO_START to autoStart,
                    ARG_MARK_DONE to markDone,
                    ARG_CATEGORY to categoryRequest
                )
            }
    }
}
