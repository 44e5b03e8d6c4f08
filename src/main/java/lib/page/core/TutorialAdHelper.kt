package lib.page.core

import android.app.AlarmManager
import android.content.pm.PackageManager

object TutorialAdHelper {
    private const val SHOW_DAYS = 7

    fun tutorialClickedKey() = "TUTORIAL_BUTTON_CLICKED"

    /** The tutorial button takes the banner's place in the first week after install, until tapped. */
    fun shouldShowTutorial(pm: PackageManager, packageName: String): Boolean {
        if (PrefsStore.getBoolean(tutorialClickedKey(), false)) return false
        val installed = try {
            pm.getPackageInfo(packageName, 0).firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        return System.currentTimeMillis() - installed < SHOW_DAYS * AlarmManager.INTERVAL_DAY
    }
}
