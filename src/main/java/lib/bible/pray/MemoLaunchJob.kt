/*
 * Wraps a callback so that calling run invokes it once.
 */
package lib.bible.pray

class MemoLaunchJob(private val callback: () -> Unit) {
    fun run() {
        callback()
    }
}
