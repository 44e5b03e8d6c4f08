package lib.page.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat

/** The review notification's "next" button: posts the review again with another verse. */
class NextReviewReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != AppContext.actionNextReview) return
        NotificationManagerCompat.from(context)
            .notify(NotificationHelper.reviewNotificationId, NotificationHelper.buildReviewNotification())
    }
}
