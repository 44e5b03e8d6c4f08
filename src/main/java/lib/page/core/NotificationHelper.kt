/*
 * Builds, posts and cancels the app's notifications: a lock-screen permission reminder, a review
 * notification that shows a randomly picked saved book entry with a next button, a pray
 * notification and an emotion notification. Each builder first makes sure its channel exists
 * through createMuteChannel, createNotiChannel, createPrayChannel or createEmotionChannel, and the
 * last three also set the lateinit channel ID fields the builders read, so a channel method has to
 * run before its ID is used. Content is drawn into RemoteViews layouts picked by SDK level, and
 * taps are wired to PendingIntents from the create*Intent methods. pickRandomBook stores the
 * chosen id in bookId, which createReviewContentIntent reads later, so review views must be bound
 * after the pick. The pray and emotion builders suspend while they fetch user content on
 * Dispatchers.IO, then finish the notification on the caller's dispatcher.
 */
package lib.page.core

import android.app.ActivityOptions
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

import lib.bible.MainActivity
import lib.bible.R
import lib.bible.data.BookItem
import lib.bible.pray.PrayActivity
import lib.bible.userdelivery.UserDeliveryActivity
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.FunctionUtil

object NotificationHelper {
    /**
     * Set by createNotiChannel to the package name plus ".NOTI_V1"; reading it before that call
     * throws UninitializedPropertyAccessException, which is why both review builders call
     * createNotiChannel before they create a builder.
     */
    lateinit var channelId: String
    /**
     * Set by createPrayChannel; getContentPrayNoti calls that first, so the builders there can
     * read it.
     */
    lateinit var prayChannelId: String
    /**
     * Set by createEmotionChannel, which getContentEmotionNoti calls before building.
     */
    lateinit var emotionChannelId: String

    /**
     * Position in the id list from LanguageDetector.getIdList chosen by the last non-empty
     * pickRandomBook call; it keeps its old value when the list is empty.
     */
    var randomIndex = 0
    /**
     * Id of the last picked book. createReviewContentIntent sends it as the only entry of the
     * popup's list, so it has to be set before the review views are bound. It stays 0 until the
     * first non-empty pick.
     */
    var bookId = 0

    // NotificationManager IDs
    val userContentNotificationId: Int = 1050
    /**
     * Separate IDs let each kind be posted and cancelled on its own; posting again with the same
     * ID replaces the notification already shown under it.
     */
    val prayNotificationId: Int = 1051
    val emotionNotificationId: Int = 1052
    val reviewNotificationId: Int = 1053
    /**
     * Also used as the request code of the reminder's PendingIntent, which keeps it apart from the
     * intents below that use 1 or 2.
     */
    const val lockscreenNotificationId: Int = 100001

    /**
     * Removes the reminder posted by showLockscreenPermissionNotification; it matches only by
     * lockscreenNotificationId.
     */
    fun cancelLockscreenNotification(context: Context) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(lockscreenNotificationId)
    }

    /** The lock-screen permission was granted, so its reminder notification goes. */
    fun onPermissionGranted(context: Context) {
        cancelLockscreenNotification(context)
    }

    /**
     * Lets Java callers call it as a static method of NotificationHelper without going through
     * INSTANCE.
     */
    @JvmStatic
    fun showLockscreenPermissionNotification() {
        val context = BaseApplication2.getContext()
        // Runs before any getString so the title and text come out in the app's chosen language
        // rather than the system one.
        applyLocale(context)

        EventLogger.sendEventLog("LockscreenPermission_noti_show")

        // Creates the channel under AppContext.defaultChannelId that the builder below posts to;
        // from Android O a notification on a channel that does not exist is not shown.
        createMuteChannel()

        val packageName = context.packageName
        // Resource URI of the raw mute_noti sound; from O on, the channel's sound set in
        // createMuteChannel is the one that applies, and the builder's sound matters only on older
        // versions.
        val soundUri =
            "android.resource://" + packageName + "/" + R.raw.mute_noti
        val uri = Uri.parse(soundUri)

        val iconResId: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            iconResId = R.drawable.ic_launcher
        } else {
            iconResId = R.drawable.ic_launcher
        }

        // From Android S every PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there; FLAG_UPDATE_CURRENT makes a repost replace the extras of a matching PendingIntent
        // that already exists.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task; the
        // lockscreen_noti extra tells it the launch came from this reminder.
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            putExtra("lockscreen_noti", true)
        }
        val pIntent = PendingIntent.getActivity(context, lockscreenNotificationId, intent, flag)
        // Auto-cancel removes the reminder on tap and it is not ongoing, so the user can also
        // swipe it away; high priority only affects versions before O, where channels do not
        // exist.
        val builder = NotificationCompat.Builder(context, AppContext.defaultChannelId)
            .setSmallIcon(iconResId)
            .setContentTitle(
                context.getString(
                    R.string.txt_use_right_app,
                    context.getString(R.string.app_name)
                )
            )
            .setContentText(context.getString(R.string.txt_click_to_grant_permission))
            .setSound(uri)
            .setSilent(true)
            .setColorized(true)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setOngoing(false)
            .setContentIntent(pIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        val notification: Notification = builder.build()
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting again replaces any earlier reminder with the same ID instead of stacking a
        // second one.
        notificationManager.notify(lockscreenNotificationId, notification)
    }

    fun showPrayNotification() {
        val context = BaseApplication2.getContext()
        // The preference defaults to false, so nothing is posted until the user has turned the
        // pray notification on.
        val show: Boolean = PrefsStore.getBoolean("NOTIFICATION_PRAY", false)
        if (!show) return
        val nm = NotificationManagerCompat.from(context)
        // A new main-thread scope per call; getContentPrayNoti suspends while it fetches on IO,
        // and notify runs back on the main thread once the notification is built.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            val notification = getContentPrayNoti(context)
            nm.notify(prayNotificationId, notification!!)
        }
    }

    /**
     * Same flow as showPrayNotification but gated by NOTIFICATION_EMOTION; when
     * getContentEmotionNoti returns null, for example with no UserSession, nothing is posted.
     */
    fun showEmotionNotification() {
        val context = BaseApplication2.getContext()
        val show: Boolean = PrefsStore.getBoolean("NOTIFICATION_EMOTION", false)
        if (!show) return
        val nm = NotificationManagerCompat.from(context)
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            getContentEmotionNoti(context)?.let { notification ->
                nm.notify(emotionNotificationId, notification)
            }
        }
    }

    /**
     * Clears the pray notification by its ID; showPrayNotification can post it again later.
     */
    fun cancelPrayNotification() {
        val nm = NotificationManagerCompat.from(BaseApplication2.getContext())
        nm.cancel(prayNotificationId)
    }

    fun cancelEmotionNotification() {
        val nm = NotificationManagerCompat.from(BaseApplication2.getContext())
        nm.cancel(emotionNotificationId)
    }

    /**
     * Synchronized on this object, so two picks cannot interleave their writes to randomIndex and
     * bookId and leave an index from one pick with an id from another.
     */
    @Synchronized
    fun pickRandomBook(): BookItem? {
        var book: BookItem? = null

        // An empty list skips the lookup and returns null, which makes the review views show the
        // empty layout.
        val favoriteIds = LanguageDetector.getIdList()

        if (favoriteIds.size > 0) {
            // The index comes from FunctionUtil.randomInt given the list size, and the id at that
            // index is kept in bookId for the tap intent.
            randomIndex = FunctionUtil.randomInt(favoriteIds.size)
            bookId = favoriteIds[randomIndex]
            CLog.d("gggggmldis", "mId    $bookId")

            // The lookup uses the current edit level from ModeKeys, and its result can itself be
            // null.
            book =
                LanguageDetector.getBookItem(ModeKeys.instance.editLevel, bookId)
        }
        return book
    }

    /**
     * Builds a review notification for a newly picked book but does not post it; it is neither
     * ongoing nor auto-cancelled. The N to R branch and the S and later branch differ only in
     * PRIORITY_HIGH, which matters only on versions before O.
     */
    fun buildReviewNotification(): Notification {
        val context = BaseApplication2.getContext()
        // Picking first sets bookId before makeContentViewReview binds the tap intent that carries
        // it.
        val book: BookItem? = pickRandomBook()
        val sdk = Build.VERSION.SDK_INT
        val notification: Notification
        // Initializes channelId, which both builders read just below.
        createNotiChannel(context)
        if (sdk >= Build.VERSION_CODES.N && sdk < Build.VERSION_CODES.S) {
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setCustomContentView(makeContentViewReview(context, book))
                .setCustomBigContentView(makeBigContentViewReview(context, book))
                .setSilent(true)
                .setOnlyAlertOnce(true)
                .setColorized(true)
                .setColor(ContextCompat.getColor(context, R.color.noti_reivew_bg_gradient1))
                .setAutoCancel(false)
                .setOngoing(false)

            if (sdk >= Build.VERSION_CODES.N && sdk <= Build.VERSION_CODES.Q) {
                builder.setSmallIcon(R.drawable.ic_launcher)
            }


            notification = builder.build()
        } else {
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setColorized(true)
                .setAutoCancel(false)
                .setOngoing(false)
                .setSilent(true)
                .setOnlyAlertOnce(true)
                .setColor(ContextCompat.getColor(context, R.color.noti_reivew_bg_gradient1))
                .setCustomContentView(makeContentViewReview(context, book))
                .setCustomBigContentView(makeBigContentViewReview(context, book))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
            notification = builder.build()
        }


        return notification
    }

    /**
     * Ongoing variant of buildReviewNotification. It takes the caller's context and applies the
     * locale first, so the RemoteViews text uses the app language, and it names the channel on the
     * builder as well.
     */
    fun buildOngoingReviewNotification(context: Context): Notification {
        applyLocale(context)
        createNotiChannel(context)

        // Picked after the channel call and before the views are bound, so
        // createReviewContentIntent reads this pick's bookId.
        val book: BookItem? = pickRandomBook()
        val sdk = Build.VERSION.SDK_INT
        val notification: Notification
        if (sdk >= Build.VERSION_CODES.N && sdk < Build.VERSION_CODES.S) {
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.bible_noti_icon_6)
                .setCustomContentView(makeContentViewReview(context, book))
                .setCustomBigContentView(makeBigContentViewReview(context, book))
                .setSilent(true)
                .setOnlyAlertOnce(true)
                .setColorized(true)
                .setColor(ContextCompat.getColor(context, R.color.noti_reivew_bg_gradient1))
                .setAutoCancel(false)
                .setOngoing(true)
                .setChannelId(channelId)

            // On N to Q (API 24 to 29) the small icon becomes ic_launcher; R (API 30) keeps
            // bible_noti_icon_6.
            if (sdk >= Build.VERSION_CODES.N && sdk <= Build.VERSION_CODES.Q) {
                builder.setSmallIcon(R.drawable.ic_launcher)
            }


            notification = builder.build()
        } else {
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.bible_noti_icon_6)
                .setColorized(true)
                .setAutoCancel(false)
                .setOngoing(true)
                .setSilent(true)
                .setOnlyAlertOnce(true)
                .setColor(ContextCompat.getColor(context, R.color.noti_reivew_bg_gradient1))
                .setCustomContentView(makeContentViewReview(context, book))
                .setCustomBigContentView(makeBigContentViewReview(context, book))
                .setChannelId(channelId)

            notification = builder.build()
        }
        return notification
    }

    /**
     * Picks a prayer type from the hour and the edition, takes the text from fetched user content
     * or the session's prayer text, then fills both RemoteViews. makeContentViewPray is evaluated
     * before makeBigContentViewPray in the builder chain, so its applyLocale call also covers the
     * big view.
     */
    suspend fun getContentPrayNoti(context: Context): Notification? {
        createPrayChannel(context)
        var notification: Notification? = null
        var verse: String? = null

        // An edition containing "quickquran" selects the Qq schedule and its prayer types; the !!
        // throws NullPointerException if getEdition returns null.
        val isQq: Boolean = QuranSupport.getEdition()!!.contains("quickquran")

        var prayType = if (isQq) {
            pickDailyPrayerQq()
        } else {
            pickDailyPrayer()
        }
        // Stays null unless user content is fetched; when it is set, createPrayPendingIntent opens
        // UserDeliveryActivity instead of PrayActivity.
        var userContent: UserContent? = null
        // For the "mine" types, the fetched text is wrapped in quotes and followed by a period,
        // for example Hope becomes "Hope".; with nothing fetched, prayType falls back to the
        // spirit type and the session's prayer text is used.
        if (prayType == R.string.pray_mine || prayType == R.string.pray_mine_quran) {
            // 직접전송
            userContent = null
            verse = withContext(Dispatchers.IO) {
                userContent = ContentRepository.instance.fetchVerse("pray")
                if (userContent != null) {
                    "\"" + userContent?.text + "\"."
                } else {
                    prayType = if (isQq) R.string.pray_spirit_qq else
                        R.string.pray_spirit
                    UserSession.getInstance()?.prayerText()
                }
            }
        } else {
            // Every other type uses the session's prayer text, which is null without a session;
            // that null reaches the views as an empty string.
            verse = UserSession.getInstance()?.prayerText()
        }


        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.N && sdk < Build.VERSION_CODES.S) {
            // The verse ?: "" below keeps a null verse from reaching the view builders, which
            // return null when the verse is null.
            val builder = NotificationCompat.Builder(context, prayChannelId)
                .setSmallIcon(R.drawable.bible_noti_icon_6)
                .setCustomContentView(makeContentViewPray(context, verse ?: "", prayType, userContent))
                .setCustomBigContentView(
                    makeBigContentViewPray(
                        context,
                        verse ?: "",
                        prayType,
                        userContent
                    )
                )
                .setSilent(true)
                .setOnlyAlertOnce(true)
                .setColorized(true)
                .setColor(ContextCompat.getColor(context, R.color.noti_reivew_bg_gradient1))
                .setAutoCancel(false)
                .setOngoing(true)
                .setChannelId(prayChannelId)

            // On N to Q the small icon becomes ic_launcher; R keeps bible_noti_icon_6.
            if (sdk >= Build.VERSION_CODES.N && sdk <= Build.VERSION_CODES.Q) {
                builder.setSmallIcon(R.drawable.ic_launcher)
            }


            notification = builder.build()
        } else {
            val builder = NotificationCompat.Builder(context, prayChannelId)
                .setSmallIcon(R.drawable.bible_noti_icon_6)
                .setColorized(true)
                .setAutoCancel(false)
                .setOngoing(true)
                .setSilent(true)
                .setOnlyAlertOnce(true)
                .setColor(ContextCompat.getColor(context, R.color.noti_reivew_bg_gradient1))
                .setCustomContentView(makeContentViewPray(context, verse ?: "", prayType, userContent))
                .setCustomBigContentView(
                    makeBigContentViewPray(
                        context,
                        verse ?: "",
                        prayType,
                        userContent
                    )
                )
                .setChannelId(prayChannelId)
            notification = builder.build()
        }
        return notification
    }

    /**
     * Fetches user content on IO, may drop it at random, builds both emotion views, and returns
     * null when there is no UserSession.
     */
    suspend fun getContentEmotionNoti(context: Context): Notification? {
        createEmotionChannel(context)
        var notification: Notification? = null
        var content: UserContent? =
            withContext(Dispatchers.IO) {
                ContentRepository.instance.fetchUserContent("pray")
            }
        // Random().nextInt(2) returns 0 or 1, so when content was fetched it is discarded about
        // half the time and the generic emotion prompt shows instead.
        if (content != null) {
            if (Random().nextInt(2) == 1) content = null
        }
        // Both views are built before the session check, so with no session the work is done but
        // the result is thrown away.
        val contentView = makeContentViewEmotion(context, content)
        val bigContentView = makeBigContentViewEmotion(context, content)

        // A null here makes showEmotionNotification skip posting.
        if (UserSession.getInstance() == null) return null

        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.N && sdk < Build.VERSION_CODES.S) {
            val builder = NotificationCompat.Builder(context, emotionChannelId)
                .setSmallIcon(R.drawable.bible_noti_icon_6)
                .setCustomContentView(contentView)
                .setCustomBigContentView(bigContentView)
                .setSilent(true)
                .setColorized(true)
                .setOnlyAlertOnce(true)
                .setColor(ContextCompat.getColor(context, R.color.noti_reivew_bg_gradient1))
                .setAutoCancel(false)
                .setOngoing(true)
                .setChannelId(emotionChannelId)

            // On N to Q the small icon becomes ic_launcher; R keeps bible_noti_icon_6.
            if (sdk >= Build.VERSION_CODES.N && sdk <= Build.VERSION_CODES.Q) {
                builder.setSmallIcon(R.drawable.ic_launcher)
            }


            notification = builder.build()
        } else {
            val builder = NotificationCompat.Builder(context, emotionChannelId)
                .setSmallIcon(R.drawable.bible_noti_icon_6)
                .setColorized(true)
                .setAutoCancel(false)
                .setOngoing(true)
                .setSilent(true)
                .setOnlyAlertOnce(true)
                .setColor(ContextCompat.getColor(context, R.color.noti_reivew_bg_gradient1))
                .setCustomContentView(contentView)
                .setCustomBigContentView(bigContentView)
                .setChannelId(emotionChannelId)
            notification = builder.build()
        }
        return notification
    }

    /**
     * Creates the channel used by the lock-screen reminder under AppContext.defaultChannelId, with
     * the mute_noti sound, no vibration, lights or badge, and hidden on the lock screen. Below O
     * it does nothing, since channels do not exist there. Once a channel exists, calling this
     * again does not change its sound or vibration.
     */
    fun createMuteChannel() {
        val cx = BaseApplication2.getContext()
        val nm = cx.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val soundUri = Uri.parse(
                "android.resource://" + BaseApplication2.getContext().packageName
                        + "/" + R.raw.mute_noti
            )
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()

            val channel = NotificationChannel(
                AppContext.defaultChannelId,
                cx.getString(R.string.caution_noti_off_channel),
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.setShowBadge(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            channel.enableVibration(false)
            channel.enableLights(false)
            channel.setSound(soundUri, audioAttributes)
            // A single zero entry, together with enableVibration(false), keeps this channel from
            // vibrating.
            channel.vibrationPattern = longArrayOf(0)

            nm.createNotificationChannel(channel)
        }
    }

    /**
     * Sets channelId on every API level, so the review builders can read it even below O where no
     * channel is created. On O and later the channel is created only when it is missing.
     */
    fun createNotiChannel(cx: Context) {
        channelId = cx.packageName + ".NOTI_V1"
        CLog.d("JHCHOI_CHANNEL", "CHANNEL :: $channelId")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = cx.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Skipping an existing channel leaves any settings the user changed on it untouched.
            if (nm.getNotificationChannel(channelId) == null) {
                val channel = NotificationChannel(
                    channelId,
                    cx.getString(R.string.noti_channel_app_running),
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.setShowBadge(false)
                channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                nm.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Same pattern as createNotiChannel for the pray channel, under the package name plus
     * ".PRAY1".
     */
    fun createPrayChannel(cx: Context) {
        prayChannelId = cx.packageName + ".PRAY1"
        CLog.d("JHCHOI_CHANNEL", "CHANNEL :: $prayChannelId")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = cx.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Creates it only when missing, so user changes to the channel are kept.
            if (nm.getNotificationChannel(prayChannelId) == null) {
                val channel = NotificationChannel(
                    prayChannelId,
                    cx.getString(R.string.noti_channel_app_running),
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.setShowBadge(false)
                channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                nm.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Same pattern as createNotiChannel for the emotion channel, under the package name plus
     * ".EMOTION".
     */
    fun createEmotionChannel(cx: Context) {
        emotionChannelId = cx.packageName + ".EMOTION"
        CLog.d("JHCHOI_CHANNEL", "CHANNEL :: $emotionChannelId")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = cx.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Creates it only when missing, so user changes to the channel are kept.
            if (nm.getNotificationChannel(emotionChannelId) == null) {
                val channel = NotificationChannel(
                    emotionChannelId,
                    cx.getString(R.string.noti_channel_app_running),
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.setShowBadge(false)
                channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                nm.createNotificationChannel(channel)
            }
        }
    }

    // Applies the app's selected language to the given context's resources
    fun applyLocale(context: Context) {
        // Does nothing when the selected language has no locale. It also sets the JVM default
        // Locale, which then applies to later default-locale formatting, such as the
        // SimpleDateFormat in the prayer pickers. Any exception is printed and swallowed.
        val language = QuranSupport.getLanguage()
        if (language.locale != null) {
            try {
                val configuration = Configuration()
                configuration.setLocale(language.locale)
                Locale.setDefault(language.locale)
                context.resources.updateConfiguration(
                    configuration,
                    context.resources.displayMetrics
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The collapsed review view: N to R use noti_review bound by bindReviewViews, while S and
     * later use noti_review_new bound by bindReviewViewsNew, which adds an edition marker to the
     * text.
     */
    fun makeContentViewReview(context: Context, mBook: BookItem?): RemoteViews {
        var contentView: RemoteViews
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.N && sdk < Build.VERSION_CODES.S) {
            contentView = RemoteViews(context.packageName, R.layout.noti_review)
            contentView = bindReviewViews(context, mBook, contentView)
        } else {
            contentView = RemoteViews(context.packageName, R.layout.noti_review_new)
            contentView = bindReviewViewsNew(context, mBook, contentView)
        }

        return contentView
    }

    /**
     * The expanded review view: only the layout changes with the SDK level, and both branches bind
     * through bindReviewViews.
     */
    fun makeBigContentViewReview(context: Context, mBook: BookItem?): RemoteViews {
        var contentView: RemoteViews
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.N && sdk < Build.VERSION_CODES.S) {
            contentView = RemoteViews(context.packageName, R.layout.noti_review_big)
            contentView = bindReviewViews(context, mBook, contentView)
        } else {
            contentView = RemoteViews(context.packageName, R.layout.noti_review_big_new)
            contentView = bindReviewViews(context, mBook, contentView)
        }

        return contentView
    }

    /**
     * Fills the given RemoteViews in place and returns it. A null book shows layout_nothing_review
     * and a tap opens MainActivity. Otherwise it shows the reference, for example John 3:16, and
     * the content, the next button sends the next-review broadcast, and a tap on the body opens
     * the content popup for bookId.
     */
    fun bindReviewViews(
        context: Context,
        mBook: BookItem?,
        contentView: RemoteViews
    ): RemoteViews {
        if (mBook == null) {
            contentView.setViewVisibility(R.id.layout_review, View.GONE)
            contentView.setViewVisibility(R.id.layout_nothing_review, View.VISIBLE)
            contentView.setOnClickPendingIntent(
                R.id.container_noti_review,
                createMainActivityIntent(
                    context
                )
            )
        } else {
            contentView.setViewVisibility(R.id.layout_review, View.VISIBLE)
            contentView.setViewVisibility(R.id.layout_nothing_review, View.GONE)
            contentView.setTextViewText(
                R.id.text_book_info,
                mBook.name + " " + mBook.chapter + ":" + mBook.verse
            )
            contentView.setTextViewText(R.id.text_content, mBook.content)

            contentView.setOnClickPendingIntent(
                R.id.button_next,
                createNextReviewBroadcast(context)
            )
            contentView.setOnClickPendingIntent(
                R.id.container_noti_review,
                createReviewContentIntent(context)
            )
        }
        return contentView
    }

    /**
     * Like bindReviewViews, except the content line repeats the reference after an edition marker.
     */
    fun bindReviewViewsNew(
        context: Context,
        mBook: BookItem?,
        contentView: RemoteViews
    ): RemoteViews {
        if (mBook == null) {
            contentView.setViewVisibility(R.id.layout_review, View.GONE)
            contentView.setViewVisibility(R.id.layout_nothing_review, View.VISIBLE)
            contentView.setOnClickPendingIntent(
                R.id.container_noti_review,
                createMainActivityIntent(
                    context
                )
            )
        } else {
            contentView.setViewVisibility(R.id.layout_review, View.VISIBLE)
            contentView.setViewVisibility(R.id.layout_nothing_review, View.GONE)
            contentView.setViewVisibility(R.id.layout_review, View.VISIBLE)
            contentView.setViewVisibility(R.id.layout_nothing_review, View.GONE)
            contentView.setTextViewText(
                R.id.text_book_info,
                mBook.name + " " + mBook.chapter + ":" + mBook.verse
            )
            // Editions containing "quickquran" get ☪️ and all others ✝️, so the content reads like
            // "✝️ (John 3:16) " plus the text; the !! throws if the edition is null.
            val qq: Boolean = QuranSupport.getEdition()!!.contains("quickquran")
            if (qq) {
                contentView.setTextViewText(
                    R.id.text_content,
                    "☪️ (" + mBook.name + " " + mBook.chapter + ":" + mBook.verse + ") " + mBook.content
                )
            } else {
                contentView.setTextViewText(
                    R.id.text_content,
                    "✝️ (" + mBook.name + " " + mBook.chapter + ":" + mBook.verse + ") " + mBook.content
                )
            }

            contentView.setOnClickPendingIntent(
                R.id.button_next,
                createNextReviewBroadcast(context)
            )
            contentView.setOnClickPendingIntent(
                R.id.container_noti_review,
                createReviewContentIntent(context)
            )
        }
        return contentView
    }

    /**
     * With user content, the intent opens UserDeliveryActivity carrying the content and its type;
     * otherwise it opens PrayActivity with open_type 3 and the category code. Request code 1 is
     * shared with other intents here, but intents for different components do not match, so
     * FLAG_UPDATE_CURRENT only replaces extras of an earlier intent for the same activity.
     */
    fun createPrayPendingIntent(
        context: Context,
        categoryCode: String,
        userContent: UserContent?
    ): PendingIntent {
        val intent: Intent
        if (userContent != null) {
            intent = Intent(context, UserDeliveryActivity::class.java).apply {
                putExtra("type", userContent.type)
                putExtra("user_content", userContent)
                putExtra("from_noti", true)
            }
        } else {
            intent = Intent(context, PrayActivity::class.java).apply {
                putExtra("open_type", 3)
                putExtra("category_code", categoryCode)
                putExtra("is_noti_pray", true)
            }
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Returns the collapsed pray view, or null when the verse is null or any step throws. API 31
     * and above use layout_notification1, and older versions use the _11 layout.
     */
    fun makeContentViewPray(
        mContext: Context,
        mVerse: String?,
        prayType: Int,
        userContent: UserContent?
    ): RemoteViews? {
        applyLocale(mContext)
        val contentView =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                RemoteViews(mContext.getPackageName(), R.layout.layout_notification1)
            } else {
                RemoteViews(
                    mContext.getPackageName(),
                    R.layout.layout_notification1_11
                )
            }
        // The view is already created at this point, but a null verse still returns null.
        if (mVerse == null) return null
        try {
            // Maps the prayer type to the category code sent to PrayActivity; for example
            // pray_evening gives "3", and pray_mine matches no branch and gives "0", though with
            // fetched content that code goes unused because the intent opens UserDeliveryActivity.
            val category =
                if (prayType == R.string.pray_morning) "2" else if (prayType == R.string.pray_evening) "3" else if (prayType == R.string.pray_spirit || prayType == R.string.pray_spirit_qq) "21" else if (prayType == R.string.pray_repentance) "22" else if (prayType == R.string.pray_thanks || prayType == R.string.pray_thanks_qq) "10" else if (prayType == R.string.pray_morning_qq) "551" else if (prayType == R.string.pray_launch_qq) "552" else if (prayType == R.string.pray_after_launch_qq) "553" else if (prayType == R.string.pray_early_evening_qq) "554" else if (prayType == R.string.pray_late_evening_qq) "555" else "0"
            contentView.setTextViewText(R.id.title_field, mContext.getString(prayType))
            contentView.setTextViewText(R.id.content_field, mVerse)
            // The Quran edition gets its own icon; a null edition throws here and the catch
            // returns null.
            val isQq: Boolean = QuranSupport.getEdition()!!.contains("quickquran")
            if (isQq) {
                contentView.setImageViewResource(R.id.icon_field, R.drawable.noti_pray_quran)
            } else {
                contentView.setImageViewResource(R.id.icon_field, R.drawable.noti_pray)
            }
            contentView.setOnClickPendingIntent(
                R.id.root_layout,
                createPrayPendingIntent(mContext, category, userContent)
            )

            return contentView
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * The expanded pray view. It works like makeContentViewPray but also sets bottom_field, and it
     * does not apply the locale itself, relying on the earlier applyLocale call.
     */
    fun makeBigContentViewPray(
        mContext: Context,
        mVerse: String?,
        prayType: Int,
        userContent: UserContent?
    ): RemoteViews? {
        val contentView =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                RemoteViews(mContext.getPackageName(), R.layout.layout_open_notification1)
            } else {
                RemoteViews(
                    mContext.getPackageName(),
                    R.layout.layout_open_notification1_11
                )
            }
        if (mVerse == null) return null
        try {
            // Same type-to-category mapping as in makeContentViewPray, so both views open
            // PrayActivity with the same code.
            val category =
                if (prayType == R.string.pray_morning) "2" else if (prayType == R.string.pray_evening) "3" else if (prayType == R.string.pray_spirit || prayType == R.string.pray_spirit_qq) "21" else if (prayType == R.string.pray_repentance) "22" else if (prayType == R.string.pray_thanks || prayType == R.string.pray_thanks_qq) "10" else if (prayType == R.string.pray_morning_qq) "551" else if (prayType == R.string.pray_launch_qq) "552" else if (prayType == R.string.pray_after_launch_qq) "553" else if (prayType == R.string.pray_early_evening_qq) "554" else if (prayType == R.string.pray_late_evening_qq) "555" else "0"
            contentView.setTextViewText(R.id.title_field, mContext.getString(prayType))
            contentView.setTextViewText(R.id.content_field, mVerse)

            // The edition picks the icon and the bottom text; the memo hint below overrides that
            // text when user content is present.
            val isQq: Boolean = QuranSupport.getEdition()!!.contains("quickquran")
            if (isQq) {
                contentView.setImageViewResource(R.id.icon_field, R.drawable.noti_pray_quran)
                contentView.setTextViewText(
                    R.id.bottom_field,
                    mContext.getString(R.string.pray_bottom_ment_qq)
                )
            } else {
                contentView.setImageViewResource(R.id.icon_field, R.drawable.noti_pray)
                contentView.setTextViewText(
                    R.id.bottom_field,
                    mContext.getString(R.string.pray_bottom_ment)
                )
            }

            // The memo hint replaces the default bottom text.
            if (userContent != null) {
                contentView.setTextViewText(
                    R.id.bottom_field,
                    mContext.getString(R.string.noti_memo_ment)
                )
            }
            contentView.setOnClickPendingIntent(
                R.id.root_layout,
                createPrayPendingIntent(mContext, category, userContent)
            )

            return contentView
        } catch (e: Exception) {
            return null
        }
    }


    /**
     * Sets the default title and prompt, switches to the Quran text and icon for "quickquran"
     * editions, then replaces both texts with the user content when present and shows
     * bottom_field. It is suspend because createUserContentPendingIntent is.
     */
    suspend fun makeBigContentViewEmotion(mContext: Context, content: UserContent?): RemoteViews? {
        try {
            val contentView =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    RemoteViews(mContext.getPackageName(), R.layout.layout_open_notification2)
                } else {
                    RemoteViews(
                        mContext.getPackageName(),
                        R.layout.layout_open_notification2_11
                    )
                }
            applyLocale(mContext)
            contentView.setTextViewText(R.id.title_field, mContext.getString(R.string.noti_emotion))
            contentView.setTextViewText(
                R.id.content_field,
                mContext.getString(R.string.noti_emotion_ment2)
            )
            try {
                // The inner catch means a null edition, which throws at !!, just keeps the default
                // text and icon instead of losing the whole view.
                val edition = QuranSupport.getEdition()!!
                if (edition.contains("quickquran")) {
                    contentView.setTextViewText(
                        R.id.content_field,
                        mContext.getString(R.string.noti_emotion_ment2_quran)
                    )
                    contentView.setImageViewResource(R.id.icon_field, R.drawable.noti_emotion_quran)
                }
            } catch (e: Exception) {
            }

            // A null content opens PrayActivity for the emotion category; otherwise the tap opens
            // UserDeliveryActivity with that content.
            val pendingIntent = if (content == null) {
                createEmotionPendingIntent(mContext)
            } else {
                contentView.setTextViewText(R.id.title_field, content.title(mContext))
                contentView.setTextViewText(R.id.content_field, "\"" + content.text + "\".")
                contentView.setViewVisibility(R.id.bottom_field, View.VISIBLE)
                createUserContentPendingIntent(mContext, content)
            }

            contentView.setOnClickPendingIntent(
                R.id.root_layout,
                pendingIntent
            )

            return contentView
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Fills the collapsed emotion view across four cases: the edition, Quran or not, times whether
     * content is present. The Quran case without content uses noti_emotion_ment2_quran and the
     * other case uses noti_emotion_ment1. Unlike the big view, a null edition throws to the outer
     * catch and returns null.
     */
    suspend fun makeContentViewEmotion(mContext: Context, content: UserContent?): RemoteViews? {
        try {
            val contentView =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    RemoteViews(mContext.getPackageName(), R.layout.layout_notification2)
                } else {
                    RemoteViews(
                        mContext.getPackageName(),
                        R.layout.layout_notification2_11
                    )
                }
            applyLocale(mContext)
            val edition = QuranSupport.getEdition()!!
            val pendingIntent: PendingIntent
            if (edition.contains("quickquran")) {
                contentView.setImageViewResource(R.id.icon_field, R.drawable.noti_emotion_quran)
                if (content != null) {
                    contentView.setTextViewText(R.id.title_field, content.title(mContext))
                    contentView.setTextViewText(R.id.content_field, "\"" + content.text + "\".")
                    pendingIntent = createUserContentPendingIntent(mContext, content)
                } else {
                    contentView.setTextViewText(
                        R.id.title_field,
                        mContext.getString(R.string.noti_emotion)
                    )
                    contentView.setTextViewText(
                        R.id.content_field,
                        mContext.getString(R.string.noti_emotion_ment2_quran)
                    )
                    pendingIntent = createEmotionPendingIntent(mContext)
                }
            } else {
                if (content == null) {
                    contentView.setTextViewText(
                        R.id.title_field,
                        mContext.getString(R.string.noti_emotion)
                    )
                    contentView.setTextViewText(
                        R.id.content_field,
                        mContext.getString(R.string.noti_emotion_ment1)
                    )
                    pendingIntent = createEmotionPendingIntent(mContext)
                } else {
                    contentView.setTextViewText(R.id.title_field, content.title(mContext))
                    contentView.setTextViewText(R.id.content_field, "\"" + content.text + "\".")
                    pendingIntent = createUserContentPendingIntent(mContext, content)
                }
            }
            contentView.setOnClickPendingIntent(
                R.id.root_layout,
                pendingIntent
            )

            return contentView
        } catch (e: Exception) {
            // The failure is only printed; a null view then goes to setCustomContentView.
            e.printStackTrace()
            return null
        }
    }

    /**
     * Reads the hour in 24-hour form from the device clock. Hour 8 with "2" not yet shown gives
     * morning; hour 8 after that gives a random pick from the list. Hour 20, or hour 1 (excluded
     * by 0..1), gives evening unless "3" was shown, in which case it picks from the list. Hour 3
     * falls in the list case. The early returns leave the function from inside the if expression.
     */
    fun pickDailyPrayer(): Int {
        val ph = PrayHistory.get()
        val sdfHour = SimpleDateFormat("HH")
        val hour = sdfHour.format(Date()).toInt()

        val candidates: MutableList<Int> =
            if (hour in 5..11 && !ph.isShown("2")) {
                return R.string.pray_morning
            } else if ((hour < 18 && hour !in 0..1) || ph.isShown("3")) {
                val list = ArrayList<Int>()
                list.add(R.string.pray_spirit)
                // Repentance is left out for editions containing "quicktanakh"; the !! throws if
                // the edition is null.
                if (!QuranSupport.getEdition()!!.contains("quicktanakh")) {
                    list.add(R.string.pray_repentance)
                }
                list.add(R.string.pray_thanks)
                list.add(R.string.pray_mine)
                list
            } else {
                return R.string.pray_evening
            }

        return candidates.random()
    }

    /**
     * Each window returns its prayer once until its code is marked shown: 4 to 11 uses "551", 12
     * to 14 "552", 15 to 16 "553" and 17 to 18 "554". After that, hours 4 to 18, or any hour once
     * "555" was shown, pick at random from three types. Late evening is left for hours 19 to 23
     * and 0 to 3. For example, hour 13 with "552" shown gives a random pick.
     */
    fun pickDailyPrayerQq(): Int {
        val ph = PrayHistory.get()
        val sdfHour = SimpleDateFormat("HH")
        val hour = sdfHour.format(Date()).toInt()

        val candidates: MutableList<Int> =
            if (hour in 4..11 && !ph.isShown("551")) {
                return R.string.pray_morning_qq
            } else if (hour in 12..14 && !ph.isShown("552")) {
                return R.string.pray_launch_qq
            } else if (hour in 15..16 && !ph.isShown("553")) {
                return R.string.pray_after_launch_qq
            } else if (hour in 17..18 && !ph.isShown("554")) {
                return R.string.pray_early_evening_qq
            } else if ((hour < 19 && hour >= 4) || ph.isShown("555")) {
                val list = ArrayList<Int>()
                list.add(R.string.pray_thanks_qq)
                list.add(R.string.pray_spirit_qq)
                list.add(R.string.pray_mine_quran)
                list
            } else {
                return R.string.pray_late_evening_qq
            }

        return candidates.random()
    }

    /**
     * An implicit broadcast with AppContext.actionNextReview, kept to this package by setPackage,
     * sent when the next button is tapped. It uses request code 1 and FLAG_MUTABLE.
     */
    fun createNextReviewBroadcast(context: Context): PendingIntent {
        val intent = Intent(AppContext.actionNextReview)
        intent.setPackage(context.packageName)

        return PendingIntent.getBroadcast(
            context, 1, intent,
            PendingIntent.FLAG_MUTABLE
        )
    }

    /**
     * Opens PrayActivity with open_type 3, category "500" and the emotion flag. Request code 2 is
     * shared with createUserContentPendingIntent, but those intents target another component, so
     * neither replaces the other.
     */
    fun createEmotionPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, PrayActivity::class.java)
        intent.setPackage(context.packageName)
        intent.putExtra("open_type", 3)
        intent.putExtra("category_code", "500")
        intent.putExtra("is_noti_emotion", true)

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context,
                2,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context,
                2,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Opens UserDeliveryActivity; with null content the intent carries no extras. It uses request
     * code 2 and the same mutability rule as the other activity intents here.
     */
    suspend fun createUserContentPendingIntent(
        context: Context,
        content: UserContent?
    ): PendingIntent {
        val intent = Intent(context, UserDeliveryActivity::class.java)
        intent.setPackage(context.packageName)
        if (content != null) {
            intent.apply {
                putExtra("type", content.type)
                putExtra("user_content", content)
                putExtra("from_noti", true)
            }
        }

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context,
                2,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context,
                2,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Opens the content popup at the last picked book. The list holds only bookId and idx 0 points
     * at it; the edit level, is_move_main, push_noti and a title go along with it. The action is
     * AppContext.actionContentPopup, kept to this package.
     */
    fun createReviewContentIntent(context: Context): PendingIntent {
        val idList = ArrayList<Int>()
        idList.add(bookId)
        CLog.d("gggggmldis", "getPIContentPopupActivity   mId    " + idList[0])


        val bundle = Bundle()
        bundle.putInt("idx", 0)
        bundle.putInt("edit_level", ModeKeys.instance.editLevel)
        bundle.putSerializable("list", idList)
        bundle.putBoolean("is_move_main", true)
        bundle.putString("title", context.getString(R.string.favorite_text))
        bundle.putBoolean("push_noti", true)

        val intent = Intent(AppContext.actionContentPopup)
        intent.setPackage(context.packageName)
        intent.putExtras(bundle)
        val piOption: ActivityOptions?
        val pendingIntent: PendingIntent
        // ActivityOptions.setPendingIntentBackgroundActivityStartMode exists only from API 34;
        // below that no options are passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // 34+ 에서만 지원되는 API, 코드 첨가
            piOption = ActivityOptions.makeBasic()
            piOption.setPendingIntentBackgroundActivityStartMode(
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            )
        } else {
            piOption = null
        }

        // The options bundle is passed only in the S and later branch, which includes every level
        // where piOption is set, since 34 is above 31.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                piOption?.toBundle()
            )
        } else {
            pendingIntent = PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        return pendingIntent
    }

    /**
     * Opens MainActivity with NEW_TASK and CLEAR_TOP, used when there is no book to review. It
     * uses request code 1 and FLAG_MUTABLE, plus the background-start option from API 34.
     */
    fun createMainActivityIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        intent.setPackage(context.packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val piOption: ActivityOptions?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // 34+ 에서만 지원되는 API, 코드 첨가
            piOption = ActivityOptions.makeBasic()
            piOption.setPendingIntentBackgroundActivityStartMode(
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            )
        } else {
            piOption = null
        }

        return PendingIntent.getActivity(
            context,
            1,
            intent,
            PendingIntent.FLAG_MUTABLE,
            piOption?.toBundle()
        )
    }
}
