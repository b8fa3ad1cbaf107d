/*
 * Shares an image file with one fixed external app through an ACTION_SEND intent. A path ending in
 * "png" in any case is first re-encoded as a JPEG beside the original. The JPEG is shared only if
 * that conversion ran to the end and the file exists; otherwise the original path is used. The
 * file is exposed through the app's FileProvider, with read access granted to the receiving
 * package. The intent names that package and an explicit activity, so no chooser appears.
 * Conversion and file I/O run on the caller's thread, with the KeyboardApp instance as context.
 */
package app.share.media

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.core.content.FileProvider
import app.ime.base.KeyboardApp
import app.util3.ImeLog
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

object ImageSharer {
    @JvmStatic
    fun shareImageToQq(path: String) {
        var sharePath = path
        // The target path is the same path with the trailing "png" replaced by "jpg", so
        // "/a/Pic.PNG" becomes "/a/Pic.jpg".
        if (sharePath.lowercase(Locale.getDefault()).endsWith("png")) {
            val jpgPath = sharePath.substring(0, sharePath.length - 3) + "jpg"
            val decodeFile = BitmapFactory.decodeFile(sharePath)
            var copy: Bitmap? = null
            var bufferedOutputStream: BufferedOutputStream? = null
            // the jpg copy is used only when the conversion finished without an exception
            var converted = false
            try {
                // The source is copied into a mutable ARGB_8888 bitmap, which is then filled white
                // and has the source redrawn on top, so transparent pixels end up over white
                // before the JPEG encode, which stores no alpha.
                copy = decodeFile.copy(Bitmap.Config.ARGB_8888, true)!!
                val canvas = Canvas(copy)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(decodeFile, 0f, 0f, null as Paint?)
                bufferedOutputStream = BufferedOutputStream(FileOutputStream(jpgPath))
                if (copy.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream)) {
                    bufferedOutputStream.flush()
                }
                bufferedOutputStream.close()
                ImeLog.debug(
                    "ImageUtils", "pngConvertToJpg $sharePath $jpgPath"
                )
                converted = true
            } catch (e: Exception) {
                ImeLog.debug("ImageUtils", e.toString())
            } finally {
                // On the success path the stream is already closed, so the second close is wrapped
                // to keep it from throwing out of finally; both bitmaps are recycled whether or
                // not conversion succeeded.
                runCatching { bufferedOutputStream?.close() }
                decodeFile?.recycle()
                copy?.recycle()
            }
            if (converted && File(jpgPath).exists()) {
                sharePath = jpgPath
            }
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var uri: Uri? = null
        intent.setType("image/*")
        ImeLog.debug("QQEngine", "path $sharePath")
        val file = File(sharePath)
        val context: KeyboardApp = KeyboardApp.requireInstance()
        // If the file is missing, no URI is built and EXTRA_STREAM carries null.
        if (file.exists()) {
            uri = FileProvider.getUriForFile(
                context, context.packageName + ".fileprovider", file
            )
            context.grantUriPermission("com.tencent.mobileqq", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.setPackage( "com.tencent.mobileqq")
        intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
        KeyboardApp.requireInstance().startActivity(intent)
    }
}
