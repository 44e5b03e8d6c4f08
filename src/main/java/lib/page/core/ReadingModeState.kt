/*
 * Reads the stored reading mode, or Config.ReadingModeManager's default when it is unset.
 */
package lib.page.core

object ReadingModeState {
    fun mode(): Int = PrefsStore.getInt(Config.ReadingModeManager.KEY, Config.ReadingModeManager.defaultMode())
}
