package lib.page.core

import android.content.res.Resources

object DimenUtil {
    /** [value] dp in pixels, rounded. */
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
