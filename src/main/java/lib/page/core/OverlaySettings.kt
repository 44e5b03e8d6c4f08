package lib.page.core

import java.util.Calendar

object DeliveryInterval {
    fun defaultMinutes() = 30

    /** Tomorrow at the given "HH:mm", in epoch ms: when a delivery done today comes back. */
    fun tomorrowAt(time: String): Long {
        val (hour, minute) = time.split(":").map { it.trim().toInt() }
        return Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}

object OverlaySettings {
    /** Minutes between leaving the app and the overlay delivery; 0 or less means at once. */
    fun delayKey() = "OVERLAY_DELAY_MINUTES"

    fun workName() = "overlay_delivery"
}
