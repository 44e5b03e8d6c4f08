/*
 * Builds a single-choice AlertDialog from labels passed in its arguments. The result callback is
 * kept only in a field, not in the Bundle. Choosing an item, the close button and cancelling each
 * go through deliver, which lets the callback run at most once.
 */
package lib.page.core.permissions

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import lib.bible.R

/**
 * Catholic / christian choice. The callback runs once: true = catholic, false = christian,
 * null = closed without a choice (close button or back).
 */
class BibleSelectBottomSheetDialog : DialogFragment() {
    private var onResult: ((Boolean?) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Index 0 is the catholic label and 1 the christian one, and a tapped index maps back as
        // which == 0, so tapping index 1 gives false.
        val labels = arrayOf(args.getString(ARG_CATHOLIC), args.getString(ARG_CHRISTIAN))
        // The current type starts checked.
        val checked = if (args.getBoolean(ARG_IS_CATHOLIC)) 0 else 1
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.main_bible_select_title)
            .setSingleChoiceItems(labels, checked) { _, which -> deliver(which == 0) }
            .setNegativeButton(R.string.main_close) { _, _ -> deliver(null) }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        deliver(null)
    }

    private fun deliver(choice: Boolean?) {
        // Once the field is cleared, any later path through here returns at once, so a pick
        // followed by a cancel still reports only the pick.
        val callback = onResult ?: return
        onResult = null
        // The dialog is dismissed before the callback runs, so the callback may open other UI
        // without this dialog still on screen.
        dismissAllowingStateLoss()
        callback(choice)
    }

    companion object {
        private const val ARG_IS_CATHOLIC = "is_catholic"
        private const val ARG_CATHOLIC = "catholic"
        private const val ARG_CHRISTIAN = "christian"

        fun newInstance(
            isCatholic: Boolean,
            catholicLabel: String,
            christianLabel: String,
            onResult: (Boolean?) -> Unit
        ) = BibleSelectBottomSheetDialog().apply {
            arguments = bundleOf(
                ARG_IS_CATHOLIC to isCatholic,
                ARG_CATHOLIC to catholicLabel,
                ARG_CHRISTIAN to christianLabel
            )
            // A lambda cannot go into the arguments Bundle, so the callback is set directly on the
            // new instance.
            this.onResult = onResult
        }
    }
}
