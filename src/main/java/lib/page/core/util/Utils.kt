/*
 * Checks runtime permissions and picks the next onboarding step from stored flags.
 * missingPermissions feeds both the permission count and the permission sheet's message.
 * getLockScreenStatus tests its conditions in a fixed order and returns the first that holds, so
 * an earlier step always hides later ones.
 */
package lib.page.core.util

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import java.util.Locale
import lib.bible.R
import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.BaseApplication2
import lib.page.core.PrefsStore
import lib.page.core.QuizSettings

object Utils {
    const val CONST_BIBLE_SELECT_REQUEST_DONE = "CONST_BIBLE_SELECT_REQUEST_DONE"
    /** Set when the permission sheet closes; from then on missing permissions mean restricted mode. */
    const val PERMISSION_SHEET_DONE = "PERMISSION_SHEET_DONE"
    /** Set by MainActivity when the user confirms the vendor lock-screen guide. */
    const val LOCKSCREEN_PERMISSION_GRANTED = "lockscreen_permission_granted"

    enum class LockPermissionStatus {
        STATUS_TUTORIAL, STATUS_BIBLE_SELECT, STATUS_XIAOMI_OS, STATUS_HUAWEI_OS, STATUS_PERMISSION, STATUS_COMPLETE
    }

    fun hasOverlay(context: Context) = Settings.canDrawOverlays(context)

    /**
     * Below API 33 posting notifications needs no runtime permission, so it counts as granted.
     */
    fun hasNotification(context: Context) = Build.VERSION.SDK_INT < 33 ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    /** Names (string ids) of the permissions still missing, overlay first. */
    fun missingPermissions(context: Context): List<Int> = listOfNotNull(
        if (hasOverlay(context)) null else R.string.main_permission_overlay,
        if (hasNotification(context)) null else R.string.main_permission_notification
    )

    /**
     * The result is 0, 1 or 2, because only overlay and notifications are checked.
     */
    fun remainPermissionCount(context: Context) = missingPermissions(context).size

    fun checkAndroidGo() =
        (BaseApplication2.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice

    /**
     * The first onboarding step still open, in order: tutorial (only with withTutorial), bible
     * type, vendor lock-screen guide, permission sheet; otherwise complete.
     */
    fun getLockScreenStatus(context: Context, withTutorial: Boolean): LockPermissionStatus {
        // Locale.US keeps the lowercase vendor match independent of the device language, whose
        // rules can change letters such as I.
        val maker = Build.MANUFACTURER.lowercase(Locale.US)
        val vendorDone = PrefsStore.getBoolean(LOCKSCREEN_PERMISSION_GRANTED, false)
        return when {
            // A stored guide step of 0, or none, sends the tutorial first when the caller asks for
            // it.
            withTutorial && PrefsStore.getInt(QuizSettings.KEY_GUIDE_STEP, 0) == 0 ->
                LockPermissionStatus.STATUS_TUTORIAL
            // Only flavors starting with bitbible ask for the bible type, and only while the done
            // flag is unset and no type of 0 or more is stored.
            QuizSettings.appFlavor()?.startsWith("bitbible") == true &&
                !PrefsStore.getBoolean(CONST_BIBLE_SELECT_REQUEST_DONE, false) &&
                PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, -1) < 0 ->
                LockPermissionStatus.STATUS_BIBLE_SELECT
            // Xiaomi and Huawei or Honor share one confirmation flag, so once it is set neither
            // vendor guide is returned.
            !vendorDone && maker == "xiaomi" -> LockPermissionStatus.STATUS_XIAOMI_OS
            !vendorDone && (maker == "huawei" || maker == "honor") -> LockPermissionStatus.STATUS_HUAWEI_OS
            // With the overlay missing and the sheet flag unset the result is STATUS_PERMISSION,
            // but after the sheet has closed with markDone the same state gives STATUS_COMPLETE.
            remainPermissionCount(context) > 0 && !PrefsStore.getBoolean(PERMISSION_SHEET_DONE, false) ->
                LockPermissionStatus.STATUS_PERMISSION
            else -> LockPermissionStatus.STATUS_COMPLETE
        }
    }
}
