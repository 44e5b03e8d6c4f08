package lib.page.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat

/** The review notification's "next" button: posts the review again with another verse. */
class NextReviewReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != AppContext.actionNextReview) return
        // With the lock screen on, the review showing is its ongoing one: "next" posts that kind again.
        val ongoing = PrefsStore.getBoolean(QuizSettings.KEY_LOCKSCREEN_ON, false)
        NotificationManagerCompat.from(context)
            .notify(NotificationHelper.reviewNotificationId,
                if (ongoing) NotificationHelper.buildOngoingReviewNotification(context) else NotificationHelper.buildReviewNotification())
    }
}
