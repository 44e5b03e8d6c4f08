/*
 * Done reads DEFAULT_WEATHER_TIME, which is "09:00" when unset, and stores tomorrow at that time
 * as the weather arrive time before closing.
 */
package lib.page.core.weather

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import lib.bible.R
import lib.page.core.DeliveryInterval
import lib.page.core.PrefsStore
import lib.page.core.util.showSimpleScreen

/** Weather delivery screen. Done moves the next weather delivery to tomorrow's delivery time. */
class WeatherActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showSimpleScreen(getString(R.string.weather_delivery_name), getString(R.string.main_weather_desc), getString(R.string.main_done)) {
            val time = PrefsStore.getString("DEFAULT_WEATHER_TIME", "09:00")
            PrefsStore.putLong(DialogWeatherSettingCore.WEATHER_DELIVERY_ARRIVE_TIME, DeliveryInterval.tomorrowAt(time))
            // Only a launch with isDelivery set returns RESULT_OK with delivery_done, and any
            // other launch finishes with no result set.
            if (intent.getBooleanExtra("isDelivery", false)) {
                setResult(RESULT_OK, Intent().putExtra("delivery_done", true))
            }
            finish()
        }
    }
}
