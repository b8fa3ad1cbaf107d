/*
 * Copies a directory tree from the app's APK assets into a filesystem directory and can optionally
 * drop a marker file afterwards. copyAssets lists the top-level entries and passes each one to
 * copyAssetDir. copyAssetDir recurses: an entry whose own listing is empty is streamed as a file
 * by copyAssetFile, and any other entry has its children copied into a matching subdirectory.
 * IOExceptions from single entries are caught, so the copy goes on and the marker can still be
 * written after some files failed.
 */
package c.n.a.a.u.e.log

import android.content.res.AssetManager
import android.text.TextUtils
import app.ime.base.KeyboardApp
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object AssetCopier {
    /**
     * Name of the marker file that copyAssets creates in outputPath when writeSuccess is true.
     */
    const val SUCCESS_FILE_NAME = "copySuccessFile_falfjaee"

    /**
     * Returns false only for an empty inputPath. A trailing separator is stripped because child
     * paths are joined with File.separator, so "skins/" becomes "skins" and "skins/a.png" is
     * opened instead of "skins//a.png".
     */
    fun copyAssets(inputPath: String, outputPath: String, writeSuccess: Boolean): Boolean {
        if (TextUtils.isEmpty(inputPath)) return false
        var dirPath = inputPath
        if (dirPath.endsWith(File.separator)) {
            dirPath = dirPath.substring(0, dirPath.length - 1)
        }

        val assetManager = KeyboardApp.requireInstance().assets

        val fileList =try {
            assetManager.list(dirPath)
        } catch (e: IOException) {
            // A listing failure counts as nothing to copy, so it returns true without writing the
            // marker.
            return true
        }

        return if (fileList != null && fileList.isNotEmpty()) {
            for (path in fileList) {
                copyAssetDir(assetManager, dirPath, path, outputPath)
            }
            if (writeSuccess) {
                // This branch does not create outputPath itself; copyAssetFile's mkdirs has
                // already created it while copying files.
                File(outputPath, SUCCESS_FILE_NAME).createNewFile()
            }
            true
        } else {
            if (writeSuccess) {
                val file = File(outputPath, SUCCESS_FILE_NAME)
                // With nothing copied, the directory may not exist yet, so it is created before
                // the marker.
                file.parentFile?.mkdirs()
                file.createNewFile()
            }
            true
        }
    }

    /**
     * Streams the asset dirPath/filePath into outputPath/filePath in 1024-byte chunks. It returns
     * true only when the whole stream was written, and an IOException leaves it false.
     */
    fun copyAssetFile(
        assetManager: AssetManager,
        dirPath: String?,
        filePath: String,
        outputPath: String
    ): Boolean {
        val fileOut = File(outputPath, filePath)
        if (!fileOut.parentFile.exists()) {
            fileOut.parentFile.mkdirs()
        }
        var successful = false
        var inputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            inputStream = assetManager.open(dirPath + File.separator + filePath)
            fileOutputStream = FileOutputStream(fileOut)
            val buffer = ByteArray(1024)
            var len: Int
            if (inputStream != null) {
                while (inputStream.read(buffer).also { len = it } != -1) {
                    fileOutputStream.write(buffer, 0, len)
                }
            } else {
                throw NullPointerException()
            }
            successful = true
        } catch (e: IOException) {

        } finally {
            // Each stream is closed in its own try, so a failure while closing the input still
            // lets the output be flushed and closed.
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
            try {
                fileOutputStream?.let {
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }
            } catch (e: IOException) {
            }
        }
        return successful
    }

    /**
     * Output paths follow asset paths one level at a time. With dirPath "skins", filePath "blue"
     * and child "k.png", the recursive call copies to outputPath/blue/k.png.
     */
    fun copyAssetDir(
        assetManager: AssetManager,
        dirPath: String?,
        filePath: String,
        outputPath: String
    ) {
        try {
            val list = assetManager.list(dirPath + File.separator + filePath)
            // 列表为空说明是文件，否则按目录递归复制
            if (list == null || list.isEmpty()) {
                copyAssetFile(assetManager, dirPath, filePath, outputPath)
            } else {
                for (innerFile in list) {
                    copyAssetDir(assetManager, dirPath + File.separator + filePath, innerFile, outputPath + File.separator + filePath)
                }
            }
        } catch (e: IOException) {
            // A listing failure skips only this entry, and the loop in the caller still copies its
            // siblings.
            e.printStackTrace()
        }

    }
}
