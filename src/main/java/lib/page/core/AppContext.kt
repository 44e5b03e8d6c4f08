package lib.page.core

/** Intent actions and the channel id shared by the notifications and their targets. */
object AppContext {
    const val actionContentPopup = "lib.bible.action.CONTENT_POPUP"
    const val actionNextReview = "lib.bible.action.NEXT_REVIEW"
    const val defaultChannelId = "lib.bible.DEFAULT"
}
