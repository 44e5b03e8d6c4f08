/*
 * Builds a plain alert dialog with a title, a message and one OK button.
 */
package lib.bible.overlay

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import lib.bible.R

/** Explains, once, that deliveries may appear over other apps. */
class OverlayDeliveryGuide : DialogFragment() {
    /**
     * With a null listener, OK only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.main_overlay_guide_title)
            .setMessage(R.string.main_overlay_guide_desc)
            .setPositiveButton(R.string.main_ok, null)
            .create()
}
