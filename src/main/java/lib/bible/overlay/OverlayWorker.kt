package lib.bible.overlay

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.work.Worker
import androidx.work.WorkerParameters
import lib.page.core.BaseApplication2
import lib.page.core.PrefsStore
import lib.page.core.util.CLog

/**
 * Runs a while after the user left the main screen. Opens OverlayAdActivity over other apps
 * when overlay delivery is on, the overlay permission is granted and the app isn't in front.
 */
class OverlayWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val enabled = PrefsStore.getBoolean(OverlayAdActivity.overlayEnabledKey(), false)
        val inFront = BaseApplication2.lifecycleState == BaseApplication2.LifecycleState.RESUME
        CLog.d("KDEV_OVERLAY", "enabled $enabled, front $inFront")
        if (enabled && !inFront && Settings.canDrawOverlays(applicationContext)) {
            applicationContext.startActivity(
                Intent(applicationContext, OverlayAdActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        return Result.success()
    }
}
