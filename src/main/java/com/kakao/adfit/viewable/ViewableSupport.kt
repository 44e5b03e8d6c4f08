package com.kakao.adfit.viewable

import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import lib.page.core.util.CLog

/** A registration that can be cancelled. */
interface Subscription {
    fun cancel()
}

object ViewabilityChecker {
    /**
     * True when [view] shows at least [minWidth] x [minHeight] px and [minRatio] of its area on
     * screen, counting as hidden the parts under views drawn above it with alpha over [overlayAlpha].
     */
    fun check(view: View, minWidth: Int, minHeight: Int, minRatio: Float, overlayAlpha: Float): Boolean {
        if (!view.isShown || view.width <= 0 || view.height <= 0) return false
        val visible = Rect()
        if (!view.getGlobalVisibleRect(visible)) return false
        if (visible.width() < minWidth || visible.height() < minHeight) return false
        var shownArea = visible.width().toLong() * visible.height()
        var child = view
        var parent = view.parent as? ViewGroup
        while (parent != null) {
            for (i in parent.indexOfChild(child) + 1 until parent.childCount) {
                val above = parent.getChildAt(i)
                val r = Rect()
                if (above.isShown && above.alpha > overlayAlpha && above.getGlobalVisibleRect(r) && r.intersect(visible)) {
                    shownArea -= r.width().toLong() * r.height()
                }
            }
            child = parent
            parent = parent.parent as? ViewGroup
        }
        return shownArea > 0 && shownArea >= minRatio * view.width * view.height
    }
}

object ConnectivityUtils {
    private fun manager(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean = manager(context).activeNetworkInfo?.isConnected == true

    /** Background data restricted for this app (Data Saver). */
    fun isRestricted(context: Context): Boolean =
        Build.VERSION.SDK_INT >= 24 &&
            manager(context).restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
}

object AdLogger {
    fun log(message: String) = CLog.d("AdFit", message)
}

object DisplayUtils {
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
