package lib.bible.pray

import lib.page.core.ad.nativead.AdDialog

/**
 * Closes the pray screen when the full-screen ad after its last pray closes or fails to show.
 * [deliveryDone] tells the main screen that a delivery was shown.
 */
open class PrayCloseListener(private val activity: PrayActivity, private val deliveryDone: Boolean) : AdDialog.Listener {
    override fun onDismiss() = activity.finishPray(deliveryDone)

    override fun onFail() = activity.finishPray(deliveryDone)
}

/** After a delivery ([PrayViewModel.PrayEvent.DeliveryEvent]). */
class SkipCloseListener(activity: PrayActivity) : PrayCloseListener(activity, true)

class QuranSkipCloseListener(activity: PrayActivity) : PrayCloseListener(activity, true)

/** After a completed [PrayViewModel.PrayEvent.FinishEvent]. */
class CompleteCloseListener(activity: PrayActivity) : PrayCloseListener(activity, false)

class QuranCompleteCloseListener(activity: PrayActivity) : PrayCloseListener(activity, false)
