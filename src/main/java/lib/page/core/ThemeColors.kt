package lib.page.core

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import lib.bible.R

/**
 * Colours of the stored theme (KEY_THEME: 0 light, 1 dark).
 */
object ThemeColors {
    const val KEY_THEME = "THEME"
    const val LIGHT = 0
    const val DARK = 1

    private var theme = LIGHT

    fun init(context: Context) {
        theme = PrefsStore.getInt(KEY_THEME, LIGHT)
    }

    /** Loads the theme and colours the activity's status bar with it. */
    fun applyTo(activity: Activity) {
        init(activity)
        activity.window.statusBarColor = primaryColor()
    }

    fun backgroundRes(): Int = if (theme == DARK) R.color.theme_bg_dark else R.color.theme_bg_light

    fun getMainColor(): Int = if (theme == DARK) Color.rgb(0x8A, 0xB4, 0xF8) else Color.rgb(0x3F, 0x51, 0xB5)

    fun primaryColor(): Int = if (theme == DARK) Color.rgb(0x30, 0x31, 0x34) else Color.rgb(0x30, 0x3F, 0x9F)

    fun getPrimaryText(): Int = if (theme == DARK) Color.rgb(0xE8, 0xEA, 0xED) else Color.rgb(0x21, 0x21, 0x21)

    /** The banner style matching the theme. */
    fun bannerType(): String = if (theme == DARK) "dark" else "light"

    /** Checkbox box: filled with the main colour when checked, outlined otherwise. */
    fun checkDrawable(): Drawable? {
        fun box(filled: Boolean) = GradientDrawable().apply {
            setSize(48, 48)
            cornerRadius = 6f
            setStroke(4, getMainColor())
            setColor(if (filled) getMainColor() else Color.TRANSPARENT)
        }
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), box(true))
            addState(intArrayOf(), box(false))
        }
    }
}
