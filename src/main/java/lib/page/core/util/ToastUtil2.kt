package lib.page.core.util

import android.view.Gravity
import android.widget.Toast
import lib.page.core.BaseApplication2

object ToastUtil2 {
    /** A toast at the top of the screen; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG. */
    fun messageTop(resId: Int, duration: Int) {
        val toast = Toast.makeText(BaseApplication2.getContext(), resId, duration)
        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
        toast.show()
    }
}
