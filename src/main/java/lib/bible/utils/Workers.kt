package lib.bible.utils

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import lib.page.core.NotificationHelper
import lib.page.core.PrefsStore
import lib.page.core.QuizSettings
import lib.page.core.util.EventLogger

/** Every 6 hours: starts the lock screen service again in case the system stopped it. */
class RestartWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        QuizSettings.startLockScreenService()
        return Result.success()
    }
}

/** Records each calendar day the app was alive: one "daily_record" event and a day count per day. */
class RecordWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        if (PrefsStore.getString(LAST_DAY_KEY, null) != today) {
            PrefsStore.putString(LAST_DAY_KEY, today)
            PrefsStore.putInt(DAY_COUNT_KEY, PrefsStore.getInt(DAY_COUNT_KEY, 0) + 1)
            EventLogger.sendEventLog("daily_record")
        }
        return Result.success()
    }

    companion object {
        const val LAST_DAY_KEY = "RECORD_LAST_DAY"
        const val DAY_COUNT_KEY = "RECORD_DAY_COUNT"
    }
}

/** Posts the pray notification (NotificationHelper checks its own switch). */
class PrayNotiWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        NotificationHelper.showPrayNotification()
        return Result.success()
    }
}

/** Posts the emotion notification (NotificationHelper checks its own switch). */
class EmotionNotiWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        NotificationHelper.showEmotionNotification()
        return Result.success()
    }
}
