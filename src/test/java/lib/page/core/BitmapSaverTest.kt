/*
 * Checks BitmapSaver's two extension functions on View. saveImage inserts a PNG through the
 * content resolver and returns the new item's content URI. shareBitmap writes share.png under the
 * external cache and starts a chooser whose inner intent carries a FileProvider URI.
 * FakeMediaStore is registered under the media authority, so inserts land in temp files the test
 * can read back.
 */
package lib.page.core

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import kotlinx.coroutines.runBlocking
import lib.page.core.BitmapSaver.saveImage
import lib.page.core.BitmapSaver.shareBitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** BitmapSaver writes the PNG through MediaStore and shares through the FileProvider. */
@RunWith(RobolectricTestRunner::class)
class BitmapSaverTest {

    /** A MediaStore that keeps each inserted image in a file. */
    class FakeMediaStore : ContentProvider() {
        val files = ArrayList<File>()
        override fun onCreate() = true
        /**
         * The display name becomes the temp file's suffix. The returned URI ends in the 1-based
         * position of that file, which openFile turns back into a list index.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            files += File.createTempFile("media", values!!.getAsString("_display_name"))
            return Uri.withAppendedPath(uri, files.size.toString())
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(files[uri.lastPathSegment!!.toInt() - 1], ParcelFileDescriptor.parseMode(mode))
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun getType(uri: Uri) = "image/png"
    }

    private val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
    private val view = View(RuntimeEnvironment.getApplication())

    @Test
    fun saveImageWritesThePngAndReturnsItsUri() {
        // Registering under the media authority makes MediaStore's external images URI resolve to
        // this provider.
        val store = Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        val uri = runBlocking { view.saveImage(bitmap, "verse.png") }
        // This is the first insert, so the appended index is 1.
        assertEquals("content://media/external/images/media/1", uri)
        val png = store.files.single().readBytes()
        // In the PNG signature, bytes 1 to 3 spell PNG, so this shows the bitmap was compressed as
        // PNG.
        assertEquals("PNG", String(png, 1, 3))
        assertTrue(view.isEnabled)
    }

    @Test
    fun shareBitmapStartsAChooserWithAContentUri() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The view's context is the activity, and the chooser is then found among that activity's
        // started intents.
        runBlocking { View(activity).shareBitmap(bitmap) }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://lib.bible.provider/my_images/share.png", uri.toString())
        // The URI alone isn't enough: the file behind it must hold bytes.
        assertTrue(File(RuntimeEnvironment.getApplication().externalCacheDir, "my_images/share.png").length() > 0)
    }
}
