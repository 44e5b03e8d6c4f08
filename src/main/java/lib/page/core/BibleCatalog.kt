package lib.page.core

import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.util.CLog

/**
 * Language codes, asset directory names, primary and side bible indexes, and bible metadata.
 * Subclasses fill the data through the abstract init methods.
 */
abstract class BibleCatalog {
    val codeEnglish: String = "en"
    val codeSpanish: String = "es"
    val codeItalian: String = "it"
    val codePortuguese: String = "pt"
    val codeKorean: String = "kr"
    val codeIndonesian: String = "id"
    val codeFrench: String = "fr"
    val codeGerman: String = "de"
    /**
     * Same value as codeFrench, so a language check cannot tell the two apart.
     */
    val codeFrenchAlt: String = "fr"
    val codeRomanian: String = "ro"
    val codeRussian: String = "ru"
    val codeSwedish: String = "sv"
    val codeTurkish: String = "tr"
    val codeTagalog: String = "tl"
    val codeDutch: String = "nl"
    val codeLatin: String = "latn"
    val codeArabic: String = "ar"
    val codeHebrew: String = "he"
    val codeChineseSimplified: String = "chs"
    val codeChineseTraditional: String = "cht"
    val codeVulgate: String = "vul"

    val bookDirName = "book"
    val bibleDirName = "bible"
    val cckDirName = "cck"
    val quranDirName = "quran"
    val tanakhDirName = "tanakh"

    // 종교종류
    var bibleType = "bible"

    var language: String = codeEnglish

    /**
     * -1 means not loaded yet. Each index is read once and then kept.
     */
    var mPrimaryIndex: Int = -1
    var mSideIndex: Int = -1

    var bibleDbNames: MutableList<String> = mutableListOf<String>()

    /**
     * Values by position: 0 title, 1 subtitle, 3 locale (primary and first), 4 abbreviation, 5
     * locale (getBibleLocale).
     */
    var bibleData: MutableMap<String, List<String>> = hashMapOf<String, List<String>>()

    /**
     * Keyed by id: position 0 is the db file name, 1 the subtitle.
     */
    var bibleIdsData: MutableMap<Int, List<String>> = hashMapOf<Int, List<String>>()

    var bookNames: MutableList<String> = mutableListOf<String>()

    /**
     * Runs during base construction, before subclass property initialisers, so initBookNames sees
     * those subclass fields unset.
     */
    init {
        initBookNames()
    }

    fun getSideBibleTitle(): String? {
        return bibleData[getSideBibleDbName()]?.get(0)
    }

    fun getSideBibleDbName(): String {
        CLog.d("gmlddis", "getSideIndex()   ${resolveSideIndex()}")
        // Has no catch: an index outside bibleDbNames, including -1 when no primary is stored
        // either, throws. getBibleName returns "" instead.
        return bibleDbNames[resolveSideIndex()]
    }

    /**
     * Order: cached value, then FontSettings, then the primary index through getBibleIndex. A
     * non-negative result is cached and FontSettings is not read again.
     */
    fun resolveSideIndex(): Int {
        CLog.d("gmlddis", "mSideIndex   $mSideIndex")
        if (mSideIndex < 0) {
            mSideIndex = FontSettings.getSideIndex()
        }

        CLog.d("gmlddis", "mSideIndex   $mSideIndex")

        // fall back to the primary bible when no side bible is set
        if (mSideIndex < 0) {
            CLog.d("GHLEESDSDSD", " protect code mSideIndex -1(없음) case 오동작")
            mSideIndex = getBibleIndex()
        }

        return mSideIndex
    }

    open fun onReset() {

    }

    fun setPrimaryIndex(index: Int) {
        mPrimaryIndex = index
        CLog.d("GHLEE", "mPrimaryIndex -> $mPrimaryIndex")

        // Stored where getBibleIndex reloads it through loadPrimaryIndex; its language sets the text direction.
        ReadingModeManager.savePrimaryIndex(mPrimaryIndex)
        PrefsStore.putString(BiblePrefs.KEY_PRIMARY_TYPE, bibleDbNames.getOrNull(index)?.let { getLanguageCode(it) })
    }

    /** The side bible (-1 = none), read again through resolveSideIndex. */
    fun setSideIndex(index: Int) {
        mSideIndex = -1
        PrefsStore.putInt(FontSettings.KEY_SIDE_INDEX, index)
        PrefsStore.putString(BiblePrefs.KEY_SECONDARY_TYPE, bibleDbNames.getOrNull(index)?.let { getLanguageCode(it) })
    }

    fun getBibleDbFileName(id: Int): String? {
        CLog.w("getBibleDbFileName : " + id + " , idMapSize: " + bibleIdsData.size + ", data : " + bibleIdsData[id])
        CLog.d("GHLEE getBibleDbFileName", "idx -> getBibleDbFileName : " + id + " , idMapSize: " + bibleIdsData.size + ", data : " + bibleIdsData[id])
        return bibleIdsData[id]?.get(0)
    }

    fun getBibleTitle(dbName: String): String {
        return bibleData[dbName]?.get(0) ?: ""
    }

    fun getBibleLocale(dbName: String): String {
        // Position 5, while getPrimaryBibleLocale and getFirstBibleLocale use position 3.
        return bibleData[dbName]?.get(5) ?: ""
    }

    fun getBibleAbbrev(dbName: String): String {
        return bibleData[dbName]?.get(4) ?: ""
    }

    fun indexOfBible(dbName: String): Int {
        return bibleDbNames.indexOf(dbName)
    }

    fun getDbNameList(): List<String> {
        // Returns bibleDbNames itself, so later changes to it show through.
        return bibleDbNames
    }

    fun getBibleSubtitleById(id: Int): String {
        return bibleIdsData[id]?.get(1) ?: ""
    }

    fun getBibleSubtitle(dbName: String): String {
        return bibleData[dbName]?.get(1) ?: ""
    }

    fun getBibleDataMap(): Map<String, List<String>> {
        return bibleData
    }

    fun getBookNameList(): List<String> {
        return bookNames
    }

    // 내번역 A
    fun getPrimaryBibleLocale(): String? {
        CLog.d("gmkkkkus", "getPrimaryBibleName ${getBibleName()}")
        return bibleData[getBibleName()]?.get(3)
    }

    // 첫번째 번역본
    fun getFirstBibleTitle(): String? {
        return bibleData[getFirstBibleDbName()]?.get(0)
    }

    // 첫번째 번역본
    fun getFirstBibleDbName(): String {
        // Returns "" when the list is empty.
        try {
            return bibleDbNames[0]
        } catch (exception: IndexOutOfBoundsException) {
            exception.printStackTrace()
            return ""
        }
    }

    // 첫번째 번역본
    fun getFirstBibleLocale(): String? {
        return bibleData[getFirstBibleDbName()]?.get(3)
    }

    fun getPrimaryBibleTitle(): String? {
        return bibleData[getPrimaryBibleDbName()]?.get(0)
    }

    fun getPrimaryBibleDbName(): String {
        try {
            // Indexed by the PrefsManager current bible index, not by mPrimaryIndex as
            // getBibleName is.
            return bibleDbNames[PrefsManager.getInstance().getCurrentBibleIndex()]
        } catch (exception: IndexOutOfBoundsException) {
            exception.printStackTrace()
            return ""
        }
    }

    // 내번역 A
    fun getPrimaryBibleName(): String? {
        return bibleData[getBibleName()]?.get(0)
    }

    // 내번역 A
    fun getBibleName(): String {
        try {
            return bibleDbNames[getBibleIndex()]
        } catch (exception: IndexOutOfBoundsException) {
            exception.printStackTrace()
            return ""
        }
    }

    // 내번역 A
    fun getBibleIndex(): Int {
        if (mPrimaryIndex < 0) {
            mPrimaryIndex = ReadingModeManager.loadPrimaryIndex()
        }

        CLog.d("gmldus", "mPrimaryIndex $mPrimaryIndex")

        return mPrimaryIndex
    }

    fun getBookNameById(id: Int): String {
        // Ids start at 1: id 1 maps to bookNames[0], and id 0 throws.
        return bookNames[id - 1]
    }

    // Called by the translation dialog; a name is an entry of bibleDbNames
    fun getBibleNames(): List<String> = bibleDbNames

    fun getSelectedIndex(): Int = getBibleIndex().coerceAtLeast(-1)

    fun getFullName(bibleName: String): String = bibleData[bibleName]?.getOrNull(5) ?: ""

    fun getLanguageCode(bibleName: String): String = bibleData[bibleName]?.getOrNull(1) ?: ""

    // The list carries no flag image, so the dialog shows its bundled flag for the language
    fun getFlagUrl(bibleName: String): String = ""

    fun getCurrentType(): String = bibleType

    fun getQuranType(): String = quranDirName

    fun getStandaloneType(): String = bookDirName

    /**
     * Server address (preference KEY_BIBLE_SERVER, else the bible_server_url string) plus the
     * unzipped database name. The dialog saves the download under that name in filesDir, where
     * BibleDataManager opens it, and finds bundled copies under it in assets/databases.
     */
    fun getBibleUrl(bibleName: String): String {
        val ctx = BaseApplication2.getContext()
        val server = PrefsStore.getString(KEY_BIBLE_SERVER, null) ?: ctx.getString(R.string.bible_server_url)
        return server.trimEnd('/') + "/" + fileName(bibleName)
    }

    /**
     * Reloads the list when a download asked for it or the stored bible type no longer matches.
     */
    fun load() {
        val type = PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.KBIBLE)
        val dir = if (type == BibleSelectActivity.GBIBLE) bibleDirName else cckDirName
        if (refreshNeeded || bibleType != dir) {
            refreshNeeded = false
            // Indexes into the old list are read again from their settings
            mPrimaryIndex = -1
            mSideIndex = -1
            onReset()
        }
        // Without a stored choice in this list, or when its file is missing, the first bible whose file is here is read
        if (bibleDbNames.getOrNull(getBibleIndex())?.let { hasFile(it) } != true) {
            val first = bibleDbNames.indexOfFirst { hasFile(it) }
            if (first >= 0) setPrimaryIndex(first)
        }
    }

    /** The unzipped database name of the bible's file. */
    private fun fileName(name: String): String = bibleData[name]?.getOrNull(0)?.removeSuffix(".zip") ?: name

    /** The bible's file is bundled or downloaded. */
    private fun hasFile(name: String): Boolean {
        val ctx = BaseApplication2.getContext()
        val file = fileName(name)
        return ctx.assets.list("databases")?.contains(file) == true || java.io.File(ctx.filesDir, file).isFile
    }

    abstract fun initBookNames()
    abstract fun initBibleData()
    abstract fun initQuizBase()

    companion object {
        const val KEY_BIBLE_SERVER = "KEY_BIBLE_SERVER"

        private var instance: BibleCatalog? = null
        private var refreshNeeded = false

        // The first call builds and loads the catalogue; later calls reload it after a type switch
        @JvmStatic
        @Synchronized
        fun getInstance(): BibleCatalog {
            val catalog = instance ?: BibleSetupManager().also {
                instance = it
                it.onReset()
            }
            catalog.load()
            return catalog
        }

        // The dialog's mode is the reading mode (favorite, bible, multi)
        @JvmStatic
        fun getMode(): Int = ReadingModeManager.currentMode()

        @JvmStatic
        fun setRefreshNeeded(needed: Boolean) {
            refreshNeeded = needed
        }
    }
}
