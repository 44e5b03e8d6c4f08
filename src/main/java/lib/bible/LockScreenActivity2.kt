package lib.bible

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import lib.page.core.BaseActivity2
import lib.page.core.PrefsStore
import lib.page.core.QuranSupport
import lib.page.core.util.CLog
import java.util.Locale

/**
 * Base of the app's screens: the permission requests (overlay, notifications, phone state),
 * the app locale and the GDPR region check.
 */
open class LockScreenActivity2 : BaseActivity2() {

    companion object {
        const val KEY_PHONE_PERMISSION_ASKED = "PHONE_PERMISSION_ASKED"
        /** true when the device region needs GDPR consent for personalised ads. */
        const val KEY_GDPR_REQUIRED = "GDPR_REQUIRED"
        const val REQUEST_PERMISSION = 7001
        private const val REQUEST_PHONE = 7002
        private val GDPR_REGIONS = setOf(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
            "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"
        )
    }

    private var requestRunning = false

    override fun onResume() {
        // Back from the settings screen or the permission dialog: the request is over.
        requestRunning = false
        super.onResume()
    }

    fun isRunningReqPermission(): Boolean = requestRunning

    /** Asks for the first missing permission: overlay (settings screen), then notifications. */
    fun startPermissionRequest(caller: String) {
        CLog.d("permission request from $caller")
        if (!Settings.canDrawOverlays(this)) {
            openOverlaySettings()
        } else if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestRunning = true
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_PERMISSION)
        }
    }

    /** Without the overlay permission, opens its settings screen (may run off the main thread). */
    fun checkOverScreenPermission() {
        if (Settings.canDrawOverlays(this)) return
        runOnUiThread { openOverlaySettings() }
    }

    private fun openOverlaySettings() {
        requestRunning = true
        startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
    }

    /** Asks once for the phone state permission (the lock screen steps aside during calls). */
    fun checkPhoneCallPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) return
        if (PrefsStore.getBoolean(KEY_PHONE_PERMISSION_ASKED, false)) return
        PrefsStore.putBoolean(KEY_PHONE_PERMISSION_ASKED, true)
        requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), REQUEST_PHONE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION) requestRunning = false
    }

    /** Re-applies the language picked in the app (QuranSupport.getLanguage()), if any. */
    @Suppress("DEPRECATION")
    fun fixLocale() {
        val locale = QuranSupport.getLanguage().locale ?: return
        Locale.setDefault(locale)
        val config = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /** No consent SDK: records whether the region needs GDPR consent. */
    fun callUMPGDPR() {
        PrefsStore.putBoolean(KEY_GDPR_REQUIRED, Locale.getDefault().country.uppercase(Locale.US) in GDPR_REGIONS)
    }
}
