package lib.page.core

import java.io.File

object DataCleaner {
    /** Deletes the cache folder stored under this key, with everything in it. */
    fun clear(key: String) {
        File(BaseApplication2.getContext().cacheDir, key).deleteRecursively()
    }
}
