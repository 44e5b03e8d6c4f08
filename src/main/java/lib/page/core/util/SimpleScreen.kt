/*
 * Replaces the activity's content with a vertical layout built in code, where child 0 is the
 * title, 1 is the body and 2 is the button.
 */
package lib.page.core.util

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** The one-column screen the small activities use: a title, a text and one button. */
fun Activity.showSimpleScreen(title: CharSequence, body: CharSequence, button: CharSequence, onClick: () -> Unit) {
    // This is 16dp in pixels, for example 32 at density 2, and it pads the layout and the space
    // above and below the body.
    val pad = (16 * resources.displayMetrics.density).toInt()
    setContentView(LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(pad, pad, pad, pad)
        addView(TextView(context).apply { text = title; textSize = 20f })
        addView(TextView(context).apply { text = body; setPadding(0, pad, 0, pad) })
        addView(Button(context).apply { text = button; setOnClickListener { onClick() } })
    })
}
