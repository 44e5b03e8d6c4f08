package lib.page.core.weather

/** Preference keys of the weather delivery. */
object DialogWeatherSettingCore {
    const val WEATHER_DELIVERY_ENABLED = "WEATHER_DELIVERY_ENABLED"
    /** Next arrive time, epoch ms. */
    const val WEATHER_DELIVERY_ARRIVE_TIME = "WEATHER_DELIVERY_ARRIVE_TIME"
}
