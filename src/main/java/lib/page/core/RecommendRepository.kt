package lib.page.core

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.net.HttpURLConnection
import java.net.URL
import lib.bible.R
import lib.page.core.util.CLog
import org.json.JSONObject

/**
 * Recommended verses fetched from the server at the RECOMMEND_URL setting (default: the string
 * recommend_url), kept in a small database. The answer is JSON:
 * {"keyword": "...", "items": [{"label": "...", "book": "John", "chapter": 3, "verse": 16}]}.
 * Nothing here needs the main thread.
 */
class RecommendRepository private constructor(private val context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE recommend (label TEXT, book TEXT NOT NULL, chapter INTEGER NOT NULL, verse INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS recommend")
        onCreate(db)
    }

    /**
     * Fetches and stores a new list. Null when no server is set or the fetch fails.
     */
    fun fetch(): UrlResult? {
        val url = PrefsStore.getString(KEY_URL, null) ?: context.getString(R.string.recommend_url)
        if (url.isEmpty()) return null
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            val json = try {
                if (conn.responseCode != 200) return null
                JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
            } finally {
                conn.disconnect()
            }
            val items = json.optJSONArray("items")
            val db = writableDatabase
            db.beginTransaction()
            try {
                db.delete("recommend", null, null)
                for (i in 0 until (items?.length() ?: 0)) {
                    val o = items!!.getJSONObject(i)
                    db.insert("recommend", null, ContentValues().apply {
                        put("label", o.optString("label"))
                        put("book", o.getString("book"))
                        put("chapter", o.getInt("chapter"))
                        put("verse", o.getInt("verse"))
                    })
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            UrlResult(url, UrlResult.Result(json.optString("keyword").ifEmpty { null }))
        } catch (e: Exception) {
            CLog.e("RecommendRepository", "fetch $url: $e")
            null
        }
    }

    /**
     * The stored recommendations that the current bible has, in server order.
     */
    fun storedItems(): List<RecommendItem> {
        val data = BibleSessionStore.dataManager
        val list = ArrayList<RecommendItem>()
        readableDatabase.rawQuery("SELECT label, book, chapter, verse FROM recommend ORDER BY rowid", null).use { c ->
            while (c.moveToNext()) {
                data.findBook(c.getInt(2), c.getInt(3), c.getString(1))?.let {
                    list.add(RecommendItem(it, RecommendItem.Info(c.getString(0))))
                }
            }
        }
        return list
    }

    /**
     * The stored list, fetched first when empty; null when there is none.
     */
    fun fetchRecommend(): List<RecommendItem>? {
        if (count() == 0) fetch()
        return storedItems().ifEmpty { null }
    }

    fun count(): Int = readableDatabase.rawQuery("SELECT COUNT(*) FROM recommend", null).use { c ->
        if (c.moveToFirst()) c.getInt(0) else 0
    }

    companion object {
        const val KEY_URL = "RECOMMEND_URL"
        const val DB_NAME = "recommend.db"
        private var instance: RecommendRepository? = null

        @Synchronized
        fun getInstance(context: Context): RecommendRepository? {
            return instance ?: RecommendRepository(context.applicationContext).also { instance = it }
        }

        fun instance(context: Context): RecommendRepository? = getInstance(context)

        /**
         * Drops the stored list; true when the store is empty afterwards.
         */
        fun refresh(): Boolean {
            val repo = getInstance(BaseApplication2.getContext()) ?: return false
            repo.writableDatabase.delete("recommend", null, null)
            return repo.count() == 0
        }

        fun isRecommendReset(): Boolean = getInstance(BaseApplication2.getContext())?.count() == 0

        /**
         * Closes the store; the next getInstance opens it again.
         */
        @Synchronized
        fun reset() {
            instance?.close()
            instance = null
        }

        fun resetDb() {
            reset()
            BaseApplication2.getContext().deleteDatabase(DB_NAME)
        }
    }
}
