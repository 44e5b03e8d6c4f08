/*
 * Shows one verse passed in the Intent: "list" holds verse ids, "idx" picks one, and
 * LanguageDetector.getBookItem looks it up; the close button may first open the main screen, then
 * finishes.
 */
package lib.page.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import lib.bible.MainActivity
import lib.bible.R

/**
 * Shows verse "idx" of the id "list" (action [AppContext.actionContentPopup]); with
 * "is_move_main" the main screen opens when it closes.
 */
class ContentPopupActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_popup)
        findViewById<TextView>(R.id.text_title).text = intent.getStringExtra("title")

        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val ids = intent.getSerializableExtra("list") as? ArrayList<Int>
        // A missing list, an idx outside it or an id with no verse all leave book null, so the
        // no-verse text shows instead.
        val book = ids?.getOrNull(intent.getIntExtra("idx", 0))?.let {
            LanguageDetector.getBookItem(intent.getIntExtra("edit_level", 0), it)
        }
        if (book != null) {
            findViewById<TextView>(R.id.text_book_info).text = "${book.name} ${book.chapter}:${book.verse}"
            findViewById<TextView>(R.id.text_content).text = book.content
        } else {
            findViewById<TextView>(R.id.text_content).setText(R.string.txt_no_review_verse)
        }
        findViewById<View>(R.id.button_close).setOnClickListener {
            if (intent.getBooleanExtra("is_move_main", false)) {
                // CLEAR_TOP brings back a MainActivity already in the task and drops the screens
                // above it, rather than stacking a new one.
                startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
            finish()
        }
    }
}
