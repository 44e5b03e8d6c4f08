package lib.bible.userdelivery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import lib.bible.R
import lib.page.core.DeliveryInterval
import lib.page.core.PrefsStore
import lib.page.core.UserContent
import lib.page.core.util.showSimpleScreen

/**
 * Shows a my-memo delivery (extra "type": note, todo, wish or pray). Done moves that type's
 * arrive time to tomorrow and, for a delivery, returns delivery_done.
 */
class UserDeliveryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getStringExtra("type")
        // Title and the arrive-time key with the clock time MainActivity assumes for each type.
        val (title, key, time) = when (type) {
            "todo" -> Triple(R.string.my_delivery_main_mytodo_title, MyMemoDeliverySettingActivity.MY_TODO_DELIVERY_ARRIVE_TIME_EXTRA, "10:00")
            "wish" -> Triple(R.string.my_delivery_main_mywish_title, MyMemoDeliverySettingActivity.MY_WISH_DELIVERY_ARRIVE_TIME_EXTRA, "14:00")
            "note" -> Triple(R.string.my_delivery_main_mynote_title, MyMemoDeliverySettingActivity.MY_NOTE_DELIVERY_ARRIVE_TIME_EXTRA, "12:30")
            else -> Triple(R.string.my_delivery_main_mylist_title, MyMemoDeliverySettingActivity.MY_PRAY_DELIVERY_ARRIVE_TIME_EXTRA, "21:00")
        }
        // A notification of the user's own content shows that content.
        @Suppress("DEPRECATION")
        val content = (intent.getSerializableExtra("user_content") as? UserContent)?.text
        showSimpleScreen(getString(title), content ?: getString(R.string.main_user_delivery_desc), getString(R.string.main_done)) {
            PrefsStore.putLong(key, DeliveryInterval.tomorrowAt(time))
            if (intent.getBooleanExtra("isDelivery", false)) {
                setResult(RESULT_OK, Intent().putExtra("delivery_done", true))
            }
            finish()
        }
    }
}
