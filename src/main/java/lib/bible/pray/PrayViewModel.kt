package lib.bible.pray

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import lib.page.core.PrayHistory
import lib.page.core.PrayItem

/**
 * The prays of one pray screen, shown one at a time. Each end of a pray is sent as a
 * [PrayEvent] that the screen turns into an animation or a full-screen ad.
 */
class PrayViewModel : ViewModel() {
    sealed class PrayEvent {
        class DateEvent(val dateStr: String) : PrayEvent()

        /** A delivery opened by the main screen is over. */
        class DeliveryEvent(val type: String?, val subjectCode: String) : PrayEvent()

        /** One pray is over and more follow. */
        class AdEvent(val type: String?, val subjectCode: String, val isSkipped: Boolean) : PrayEvent()

        /** The screen closes; complete when at least one pray was done. */
        class FinishEvent(val type: String?, val subjectCode: String, val isComplete: Boolean) : PrayEvent()
    }

    private val eventChannel = Channel<PrayEvent>(Channel.UNLIMITED)
    val events: Flow<PrayEvent> = eventChannel.receiveAsFlow()

    /** 1 until the user picks an emotion, then 2. */
    val emotionstep = MutableLiveData(1)
    val dateStr = MutableLiveData<String>()
    val pray = MutableLiveData<PrayItem>()

    /** Prays done in this screen that came with a verse. */
    var verseCount = 0
        private set
    var isDelivery = false
        private set
    private var doneCount = 0
    private val queue = ArrayDeque<PrayItem>()

    /** Runs once per screen (a re-created activity keeps the state). */
    fun start(items: List<PrayItem>, delivery: Boolean, categoryCode: String) {
        if (pray.value != null) return
        isDelivery = delivery
        queue.addAll(items)
        eventChannel.trySend(PrayEvent.DateEvent(SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date())))
        if (queue.isEmpty()) eventChannel.trySend(PrayEvent.FinishEvent(null, categoryCode, false)) else loadPray()
    }

    fun setDateStr(dateStr: String) {
        this.dateStr.value = dateStr
    }

    /** Shows the next queued pray. */
    fun loadPray() {
        queue.removeFirstOrNull()?.let {
            emotionstep.value = 1
            pray.value = it
        }
    }

    fun done() {
        val item = pray.value ?: return
        doneCount++
        if (!item.verse.isNullOrEmpty()) verseCount++
        PrayHistory.get().markShown(item.categoryCode)
        end(item, false)
    }

    fun skip() {
        end(pray.value ?: return, true)
    }

    fun close() {
        val item = pray.value
        eventChannel.trySend(PrayEvent.FinishEvent(item?.fields?.get("type"), item?.categoryCode ?: "0", false))
    }

    /** The first tap picks the emotion, the next one completes the pray. */
    fun checkEmotion() {
        if (emotionstep.value == 1) emotionstep.value = 2 else done()
    }

    private fun end(item: PrayItem, skipped: Boolean) {
        val type = item.fields["type"]
        val event = when {
            queue.isNotEmpty() -> PrayEvent.AdEvent(type, item.categoryCode, skipped)
            isDelivery -> PrayEvent.DeliveryEvent(type, item.categoryCode)
            else -> PrayEvent.FinishEvent(type, item.categoryCode, doneCount > 0)
        }
        eventChannel.trySend(event)
    }
}
