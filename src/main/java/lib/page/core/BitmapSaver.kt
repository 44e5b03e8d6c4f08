/*
 * Saves a bitmap as a PNG to shared device storage, or writes it to a cache file and opens a share
 * chooser for it. saveImage, an extension on a View, picks the storage route by API level. Below Q
 * it writes a file under the external DCIM folder once the write permission is held. From Q on it
 * inserts a MediaStore entry. Both private savers return the saved location, a file path or a
 * content URI string, or an empty string on failure, and saveImage shows a toast only for a
 * non-empty result.
 */
package lib.page.core

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lib.bible.R

object BitmapSaver {

    /**
     * Returns the saved path or URI, or an empty string when saving failed or the permission was
     * missing, so callers must treat an empty result as not saved.
     */
    suspend fun View.saveImage(
        bitmap: Bitmap,
        fileName: String? = null
    ): String {
        val view = this
        // The view is disabled while the save runs, to block repeat taps, and is re-enabled after
        // either branch returns.
        view.isEnabled = false
        val result = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(
                    view.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                withContext(Dispatchers.IO) {
                    val result = saveToExternalFile(bitmap, view, fileName)
                    // This block runs on the IO dispatcher, so the toast is posted by switching to
                    // the Main dispatcher.
                    if (result.isNotEmpty()) withContext(Dispatchers.Main) {
                        Toast.makeText(
                            view.context,
                            view.resources.getString(R.string.complete_download),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    result
                }
            } else {
                // On this path nothing is saved and the result is empty. The view's context is
                // cast to Activity, so a non-Activity context throws ClassCastException. The
                // request uses code 1.
                ActivityCompat.requestPermissions(
                    view.context as Activity,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    1
                )
                ""
            }
        } else {
            withContext(Dispatchers.IO) {
                saveToMediaStore(bitmap, view, fileName)
            }.also {
                // The IO block has already returned, so this toast runs back on the caller's
                // context.
                if (it.isNotEmpty()) Toast.makeText(
                    view.context,
                    view.resources.getString(R.string.complete_download),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        view.isEnabled = true
        return result
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveToMediaStore(bitmap: Bitmap, view: View, fName: String?): String {
        // With no name given, the current millisecond clock value plus .png is used. A
        // caller-supplied name is used as given, with no extension added.
        val fileName = fName ?: (System.currentTimeMillis().toString() + ".png")
        val contentValues = ContentValues()
        // RELATIVE_PATH places the entry under DCIM/ImageSave in shared storage.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/ImageSave")
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        // Keep the entry hidden until the bitmap has been written
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
        val uri: Uri? = view.context.contentResolver?.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        )
        if (uri != null) {
            try {
                val descriptor: ParcelFileDescriptor? =
                    view.context.contentResolver?.openFileDescriptor(uri, "w", null)
                if (descriptor != null) {
                    val outputStream = FileOutputStream(descriptor.fileDescriptor)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    outputStream.close()
                    descriptor.close()
                    // Clearing the values leaves only IS_PENDING=0 for the update, so the finished
                    // image is published without rewriting the other columns.
                    contentValues.clear()
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                    view.context.contentResolver?.update(uri, contentValues, null, null)
                }
                return uri.toString()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A failed write leaves no pending entry behind.
            view.context.contentResolver?.delete(uri, null, null)
        }
        return ""
    }

    private fun saveToExternalFile(bitmap: Bitmap, view: View, fName: String?): String {
        val fileName = fName ?: (System.currentTimeMillis().toString() + ".png")
        var fos: FileOutputStream
        // This folder is named imageSave, which differs in case from the ImageSave path used by
        // the MediaStore route.
        val path: String = Environment.getExternalStorageDirectory().absolutePath + "/DCIM/imageSave"
        val storageDir = File(path)
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }
        try {
            val imageFile = File(storageDir.toString() + "/" + fileName)
            // createNewFile returns false for an existing file, and FileOutputStream then
            // truncates it, so a repeated name replaces the earlier image.
            imageFile.createNewFile()
            fos = FileOutputStream(imageFile)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.close()
            // The broadcast asks the media scanner to index the new file so that gallery apps list
            // it.
            view.context?.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(imageFile)
                )
            )
            return imageFile.absolutePath
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Writes the bitmap to a fixed share.png in the external cache's my_images folder, replacing
     * any earlier share, then opens a chooser. If the write fails, it returns without showing
     * anything.
     */
    suspend fun View.shareBitmap(bitmap: Bitmap) {
        val view = this
        withContext(Dispatchers.IO) {
            val folder = File(view.context?.externalCacheDir, "my_images/")
            folder.mkdirs()
            val imageFile = File(folder, "share.png")
            try {
                val stream = FileOutputStream(imageFile)
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream)
                stream.flush()
                stream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return@withContext
            } catch (e: IOException) {
                e.printStackTrace()
                return@withContext
            }
            // The authority is the package name plus .provider. A FileProvider with that
            // authority, covering this cache path, must be declared, or getUriForFile throws
            // IllegalArgumentException.
            val uri = FileProvider.getUriForFile(
                view.context,
                view.context.applicationContext?.packageName + ".provider",
                imageFile
            )
            val share = Intent(Intent.ACTION_SEND)
            // NEW_TASK lets the chooser start from a non-Activity context. The read grant lets the
            // receiving app open the content URI.
            share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            share.putExtra(Intent.EXTRA_STREAM, uri)
            share.type = "image/png"
            view.context.startActivity(Intent.createChooser(share, "Share with").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

}
