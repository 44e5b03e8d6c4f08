package lib.page.core

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import lib.bible.R
import lib.page.core.util.Utils

object LockScreenHelper {
    interface Callback {
        fun onConfirm()
    }

    private const val GUIDE_TAG = "lockscreen_guide"

    /** The guide reads its callback from here, so it survives the dialog being recreated. */
    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /** Shows the vendor guide unless one is already showing (it is asked on every resume). */
    fun showPermissionGuide(fm: FragmentManager, status: Utils.LockPermissionStatus, callback: Callback) {
        // Set first: a guide restored after recreation answers to the current screen.
        setCallback(callback)
        if (fm.findFragmentByTag(GUIDE_TAG) != null) return
        GuideDialog().apply { arguments = bundleOf(GuideDialog.ARG_STATUS to status.name) }
            .show(fm, GUIDE_TAG)
    }

    fun showUseLockDialog(activity: Activity, callback: Callback): LockScreenDialog? {
        if (activity.isFinishing) return null
        return LockScreenDialog(activity, callback).apply { show() }
    }

    class GuideDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val huawei = requireArguments().getString(ARG_STATUS) == Utils.LockPermissionStatus.STATUS_HUAWEI_OS.name
            return AlertDialog.Builder(requireContext())
                .setMessage(if (huawei) R.string.main_guide_huawei else R.string.main_guide_xiaomi)
                .setPositiveButton(R.string.main_guide_confirm) { _, _ ->
                    // Both vendors keep the lock-screen permission on the app's settings page.
                    val context = requireContext()
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))
                    callback?.onConfirm()
                    setCallback(null)
                }
                .create()
        }

        companion object {
            const val ARG_STATUS = "status"
        }
    }
}
