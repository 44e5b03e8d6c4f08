/*
 * Handles one PrayViewModel event for PrayActivity. A date event updates the view model. Delivery,
 * ad and completed finish events build a button label and an analytics event name, then either
 * play a completion animation and finish or show a full-screen native ad. The "only_rectangle"
 * preference, which defaults to false, chooses between those two paths, and a Quran check chooses
 * the animation resources. The nested listeners are handed to the ad so that closing or failing it
 * ends the activity or reloads prayer data.
 */
package lib.bible.pray

import lib.bible.R
import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.PrefsStore
import lib.page.core.QuizSettings
import lib.page.core.ad.nativead.AdDialog
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger

/**
 * Built for a single event. run reads the view model and preferences when it is called, not when
 * the job is constructed.
 */
class PrayEventCollectorJob(
    private val activity: PrayActivity, private val eventData: PrayViewModel.PrayEvent
) {
    fun run() {
        // This when is a statement, so an event of any type not listed here is ignored.
        when (val event = eventData) {
            is PrayViewModel.PrayEvent.DateEvent -> {
                activity.viewModel.setDateStr(event.dateStr)
            }
            is PrayViewModel.PrayEvent.DeliveryEvent -> {
                // Types "2" and "3" get the done label. Every other type value gets the pigeon
                // label.
                var nm = if (event.type.equals("3") || event.type.equals("2")) activity.resources.getString(R.string.btn_pray_done) else activity.resources.getString(R.string.btn_pray_pigeon)

                // With verseCount 3, the label becomes the base text, a newline, then the
                // read-verse string formatted with "3". A count of 0 leaves the label unchanged.
                if (activity.viewModel.verseCount > 0) {
                    nm += "\n" + activity.getString(R.string.txt_read_verse, activity.viewModel.verseCount.toString())
                }

                // the event name gets a "cck" suffix when the stored bible type matches
                val is_cck = PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE) == BibleSelectActivity.KBIBLE
                val cck = if(is_cck) {"cck"}else{""}



                // For example, subjectCode "7" gives "delivery_pray_7", or "delivery_pray_7_cck"
                // when the stored bible type is KBIBLE.
                var event_name = "delivery_pray_" + event.subjectCode
                if(cck.isNotEmpty())
                    event_name += "_${cck}"

                // This branch checks the app flavor rather than activity.isQuran(). The !! throws
                // if appFlavor() returns null.
                if(QuizSettings.appFlavor()!!.contains("quickquran")) {
                    // When true, no ad is shown. The skip animation pair plays through
                    // CompleteLottieAndFinish with the label.
                    if (PrefsStore.getBoolean("only_rectangle", false)) {
                        activity.CompleteLottieAndFinish("skip_quran", nm, R.raw.quran_skip_start, R.raw.quran_skip_repeat)
                    }else{
                        activity.showNativeFullScreenAds(QuranSkipCloseListener(activity), event_name,  R.raw.quran_skip_start, R.raw.quran_skip_repeat,nm);
                    }
                }else{
                    if (PrefsStore.getBoolean("only_rectangle", false)) {
                        activity.CompleteLottieAndFinish("", nm, R.raw.delivery_pigeon)
                    }else{
                        activity.showNativeFullScreenAds(SkipCloseListener(activity), event_name,  R.raw.delivery_pigeon,nm);
                    }
                }
            }
            is PrayViewModel.PrayEvent.AdEvent -> {
                CLog.d("JSMITH", "PrayViewModel.Event.AdEvent")
                // The pigeon animation is the default, and types "2" and "3" switch it to
                // delivery_pray. lt is used only in the non-Quran branch below.
                var lt = R.raw.delivery_pigeon

                var nm = if (event.type.equals("3") || event.type.equals("2")) activity.resources.getString(R.string.btn_pray_done) else activity.resources.getString(R.string.btn_pray_pigeon)

                if (event.type.equals("3") || event.type.equals("2")) {
                    lt = R.raw.delivery_pray
                }
                if (activity.viewModel.verseCount > 0) {
                    nm += "\n" + activity.getString(R.string.txt_read_verse, activity.viewModel.verseCount.toString())
                }

                val is_cck = PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE) == BibleSelectActivity.KBIBLE
                val cck = if(is_cck) {"cck"}else{""}

                var event_name = "delivery_pray_" + event.subjectCode
                if(cck.isNotEmpty())
                    event_name += "_${cck}"

                // Inside each Quran path, isSkipped chooses the skip animation pair, and otherwise
                // the complete pair is used.
                if(activity.isQuran()){
                    if (PrefsStore.getBoolean("only_rectangle", false)) {
                        var lts = if(event.isSkipped) { R.raw.quran_skip_start }else{R.raw.quran_complete_start}
                        var ltr = if(event.isSkipped) { R.raw.quran_skip_repeat }else{R.raw.quran_complete_repeat}
                        activity.CompleteLottieAndFinish(event.type.toString(), nm, lts, ltr)
                    }else{
                        var lts = if(event.isSkipped) { R.raw.quran_skip_start }else{R.raw.quran_complete_start}
                        var ltr = if(event.isSkipped) { R.raw.quran_skip_repeat }else{R.raw.quran_complete_repeat}
                        // The listener receives the event so that it can log its subjectCode once
                        // the ad closes.
                        activity.showNativeFullScreenAds(IconAdCloseListener(activity,event), event_name,  lts, ltr,nm);
                    }
                }else{
                    if (PrefsStore.getBoolean("only_rectangle", false)) {
                        activity.CompleteLottieAndFinish(event.type.toString(), nm, lt)
                    }else{
                        activity.showNativeFullScreenAds(AdEventCloseListener(activity,event), event_name,  lt,nm);
                    }
                }



            }
            is PrayViewModel.PrayEvent.FinishEvent -> {
                CLog.d("JSMITH", "PrayViewModel.Event.FinishEvent")
                CLog.d("FinishEvent subjectCode : ${event.subjectCode}")

                // Only a completed finish event shows an animation or an ad. An incomplete one
                // logs and finishes immediately.
                if (event.isComplete) {

                    if(activity.isQuran()) {
                        // lt stays quran_complete_start for every type.
                        var lt = R.raw.quran_complete_start

                        if (event.type.equals("3") || event.type.equals("2")) {
                            lt = R.raw.quran_complete_start
                        }

                        var nm = if (event.type.equals("3") || event.type.equals("2")) activity.resources.getString(R.string.btn_pray_done) else activity.resources.getString(R.string.btn_pray_pigeon)


                        if (activity.viewModel.verseCount > 0) {
                            nm += "\n" + activity.getString(R.string.txt_read_verse, activity.viewModel.verseCount.toString())
                        }

                        val is_cck = PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE) == BibleSelectActivity.KBIBLE
                        val cck = if(is_cck) {"cck"}else{""}


                        var event_name = "delivery_pray_" + event.subjectCode
                        if(cck.isNotEmpty())
                            event_name += "_${cck}"


                        if (PrefsStore.getBoolean("only_rectangle", false)) {
                            activity.CompleteLottieAndFinish(event.type.toString(), nm, lt, R.raw.quran_complete_repeat)
                        }else{
                            activity.showNativeFullScreenAds(QuranCompleteCloseListener(activity), event_name,  lt, R.raw.quran_complete_repeat,nm);
                        }
                    }else{
                        var lt = R.raw.delivery_pigeon

                        if (event.type.equals("3") || event.type.equals("2")) {
                            lt = R.raw.delivery_pray
                        }

                        var nm = if (event.type.equals("3") || event.type.equals("2")) activity.resources.getString(R.string.btn_pray_done) else activity.resources.getString(R.string.btn_pray_pigeon)


                        if (activity.viewModel.verseCount > 0) {
                            nm += "\n" + activity.getString(R.string.txt_read_verse, activity.viewModel.verseCount.toString())
                        }

                        val is_cck = PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE) == BibleSelectActivity.KBIBLE
                        val cck = if(is_cck) {"cck"}else{""}


                        var event_name = "delivery_pray_" + event.subjectCode
                        if(cck.isNotEmpty())
                            event_name += "_${cck}"


                        if (PrefsStore.getBoolean("only_rectangle", false)) {
                            activity.CompleteLottieAndFinish(event.type.toString(), nm, lt)
                        }else{
                            activity.showNativeFullScreenAds(CompleteCloseListener(activity), event_name,  lt,nm);
                        }
                    }


                    // Sent as soon as the animation or ad has been started, not when it closes.
                    EventLogger.sendEventLog("delivery_${event.subjectCode}_finish")

                } else {

                    EventLogger.sendEventLog("delivery_${event.subjectCode}_finish")

                    // Closes the activity without any animation or ad.
                    activity.finish()
                }
            }
        }
    }

    /**
     * Given to showNativeFullScreenAds in the Quran ad path. The event must be an AdEvent, because
     * both methods cast it when isIconAd() is true and the cast would throw for any other type.
     */
    class IconAdCloseListener(private val activity: PrayActivity,private val event: PrayViewModel.PrayEvent) : AdDialog.Listener {
        override fun onDismiss() {
            // In icon-ad mode, closing the ad logs the "_icon_finish" event and ends the activity.
            // In any other mode, it finishes the activity and then asks the view model to load the
            // prayer.
            if(activity.isIconAd()) {
                EventLogger.sendEventLog("delivery_${(event as PrayViewModel.PrayEvent.AdEvent).subjectCode}_icon_finish")
                activity.finish()
            }else{
                // finish() only schedules the activity to close, so viewModel is still reachable
                // on the next line.
                activity.finish()
                activity.viewModel.loadPray()
            }
        }
        /**
         * When the ad fails outside icon-ad mode, the prayer is reloaded and the activity stays
         * open.
         */
        override fun onFail() {
            if(activity.isIconAd()) {
                EventLogger.sendEventLog("delivery_${(event as PrayViewModel.PrayEvent.AdEvent).subjectCode}_icon_finish")
                activity.finish()
            }else{
                activity.viewModel.loadPray()
            }
        }
    }

    /**
     * Same close and fail handling as IconAdCloseListener, used for the non-Quran ad path of an
     * AdEvent.
     */
    class AdEventCloseListener(private val activity: PrayActivity,private val event: PrayViewModel.PrayEvent) : AdDialog.Listener {
        override fun onDismiss() {
            if(activity.isIconAd()) {
                EventLogger.sendEventLog("delivery_${(event as PrayViewModel.PrayEvent.AdEvent).subjectCode}_icon_finish")
                activity.finish()
            }else{
                activity.finish()
                activity.viewModel.loadPray()
            }
        }
        /**
         * The fail path mirrors onDismiss, except that outside icon-ad mode only loadPray runs and
         * the activity is not finished.
         */
        override fun onFail() {
            if(activity.isIconAd()) {
                EventLogger.sendEventLog("delivery_${(event as PrayViewModel.PrayEvent.AdEvent).subjectCode}_icon_finish")
                activity.finish()
            }else{
                activity.viewModel.loadPray()
            }
        }
    }
}
