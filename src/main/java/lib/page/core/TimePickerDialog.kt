package lib.page.core

import android.content.Context

/**
 * 24-hour time picker opened at [hour]:[minute]; the listener gets the time the user sets.
 */
class TimePickerDialog(context: Context, hour: Int, minute: Int) {
    private var onTimeChanged: ((Int?, Int?) -> Unit)? = null

    private val dialog = android.app.TimePickerDialog(
        context, { _, h, m -> onTimeChanged?.invoke(h, m) }, hour, minute, true
    )

    fun setOnTimeChanged(listener: (hour: Int?, minute: Int?) -> Unit) {
        onTimeChanged = listener
    }

    fun show() = dialog.show()
}
