/*
 * Sets a TextView's typeface from a family name and a FontStyle, where setFont is the NORMAL case
 * of setFontStyle.
 */
package lib.page.core

import android.graphics.Typeface
import android.widget.TextView

object TypefaceHelper {
    enum class FontStyle(val style: Int) {
        NORMAL(Typeface.NORMAL), BOLD(Typeface.BOLD), ITALIC(Typeface.ITALIC), BOLD_ITALIC(Typeface.BOLD_ITALIC)
    }

    fun setFont(view: TextView, family: String) {
        setFontStyle(view, family, FontStyle.NORMAL)
    }

    fun setFontStyle(view: TextView, family: String, style: FontStyle) {
        // The style goes both into Typeface.create and into setTypeface, so TextView can fake bold
        // or italic if the family lacks it.
        view.setTypeface(Typeface.create(family, style.style), style.style)
    }
}
