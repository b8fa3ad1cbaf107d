/*
 * Resolves a sticker item to a file in the external cache folder .sticker/lorlalio and tells the
 * listener where it is. run() picks a file name by item type and reports an existing file at once.
 * Otherwise it fills the file from a bundled asset, from the file Glide fetched for a URL, or from
 * Base64 text, and sends the outcome to the main thread through a Single built with one of the two
 * factory functions at the end. After either path, a counter in PictureDownloadManager decides
 * whether to trim the folder, keeping the name this run stored in fileName.
 */
package app.picture.download

import android.util.Base64
import app.error.map.LorlaLioDownloadCallback
import app.fileutil.FileUtils
import app.ime.base.KeyboardApp
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.sticker.meme.MemeResponse.Companion.ItemType
import app.sticker.meme.MemeResponse.MemeItem
import ime.module.bootstrap.rx.YanStickerList
import app.util3.ImeLog
import digest.Md5Util
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import kotlin.jvm.internal.Ref
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

/**
 * Runnable posted by PictureDownloadManager.download. It picks a cache file name for the item,
 * reuses an existing file or writes one, and reports through listener, which is cast to
 * LorlaLioDownloadCallback. fileName is shared with the trim step so the current file is kept.
 */
class DownloadTask(
    val instance: PictureDownloadManager,
    val item: MemeItem,
    val fileName: Ref.ObjectRef<String>,
    val listener: PictureDownloadManager.DownloadListener
) : Runnable {

    /**
     * Runs wherever PictureDownloadManager.download posts it. The Glide fetch inside getItemPath
     * blocks this thread until the file is ready, and all file writes also happen here.
     */
    override fun run() {


        // Both branches build a path under externalCacheDir/.sticker/lorlalio and set fileName
        // before the trim check.
        if (item.type == ItemType.DEFAULT) {
            // url must be non-null for DEFAULT items, since !! throws otherwise. The cache name
            // keeps the first segment's case, while the asset path below lowercases it, so the two
            // names can differ in case.
            fileName.element = YanStickerList.getFirstSegment(item.url!!)
            val filepath =
                StringBuilder(KeyboardApp.requireInstance().externalCacheDir?.absolutePath + "/.sticker/lorlalio/")
            val fileDir = File(filepath.toString())
            // The folder is created before any file in it is opened.
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            val pathReal = fileDir.absolutePath
            val pathFullReal = "$pathReal${File.separator}${fileName.element}"

            // Default stickers are bundled in the assets
            val target =
                "default" + File.separator + item.url?.let { YanStickerList.getFirstSegment(it).lowercase(Locale.getDefault()) }
            ImeLog.debug("PictureDownload", "res $target  $pathFullReal")
            val tempFile = File(pathFullReal)
            // An earlier run with the same name left this file, so it is reused without copying,
            // and onSuccess is called synchronously on this thread rather than on the main thread.
            if (tempFile.isFile && tempFile.exists()) {
                (listener as LorlaLioDownloadCallback).onSuccess(pathFullReal)
            } else {
                val mCompositeDisposable = CompositeDisposable()
                val now = System.currentTimeMillis()
                try {
                    // Streams the asset in 2048-byte chunks into the cache file, and the nested
                    // use blocks close all four streams even when a read or write throws.
                    KeyboardApp.requireInstance().assets.open(target).use { `is` ->
                        BufferedInputStream(`is`).use { bis ->
                            FileOutputStream(File(pathFullReal)).use { fos ->
                                BufferedOutputStream(fos).use { bos ->
                                    val buf = ByteArray(2048)
                                    var len = -1
                                    // read returns -1 at end of stream, and any other count is
                                    // written as is.
                                    while (`is`.read(buf).also { len = it } != -1) {
                                        bos.write(buf, 0, len)
                                    }
                                    bos.flush()
                                }
                            }
                        }
                    }
                    // time is in milliseconds, so integer division logs whole seconds: 1999 ms
                    // shows as 0 s and 2500 ms as 2 s.
                    val time = System.currentTimeMillis() - now
                    ImeLog.debug("AssetUtil", "copyAssetToFile take time\uff1a" + time / 1000 + " s")
                    // The copy has already finished on this thread. The Single only carries true
                    // to the main thread, where createCopySuccess turns it into onSuccess with the
                    // path.
                    mCompositeDisposable.add(
                        Single.just(true)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                createCopySuccess(
                                    this,
                                    pathFullReal
                                )
                            )
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                    // A partly written file is removed so the existence check above will not reuse
                    // it as a finished cache hit next time.
                    File(pathFullReal).delete()
                    // false makes createCopySuccess call onError on the main thread.
                    mCompositeDisposable.add(
                        Single.just(false).subscribeOn(
                                Schedulers.io()
                            )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(createCopySuccess(this, pathFullReal))

                    )
                }
            }
        } else {
            val imageType = item.imgFormat


            val filename:String;


            // The name is the MD5 of the data for IMAGE_DATA and of the URL for URL, so the same
            // content or address maps to the same cache file on every run.
            filename = when (item.type) {
                ItemType.IMAGE_DATA ->   Md5Util.md5(item.data)
                ItemType.URL ->  Md5Util.md5(item.url)
                else -> ""
            }

            ImeLog.debug("PictureDownload", "path $filename")

            val filepath =
                StringBuilder(KeyboardApp.requireInstance().externalCacheDir?.absolutePath + "/.sticker/lorlalio/")
            val fileDir = File(filepath.toString())
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }


            // For hash h and an imageType named X, this is <cache>/.sticker/lorlalio/h.x.
            val pathReal = StringBuilder(fileDir.absolutePath)
                .append(File.separator).append(filename).append(".")
                .append(imageType.name.lowercase(Locale.getDefault())).toString()

            // Only the bare name with its extension is stored, not the full path, and the trim
            // step passes it to deleteFilesExcept as the file to keep.
            fileName.element = StringBuilder(filename).append(".").append(
                imageType.name.lowercase(Locale.getDefault())
            ).toString()


            val tempFile = File(pathReal)
            // On a cache hit nothing is written, and the success is reported directly on this
            // thread.
            if (tempFile.isFile && tempFile.exists()) {
                (listener as LorlaLioDownloadCallback).onSuccess(pathReal)
            } else {
                val mCompositeDisposable = CompositeDisposable()
                // For URL items this waits on Glide and yields the local file path, or an empty
                // string if the fetch threw. For other items it is the item's data.
                val itemPath = PictureDownloadManager.getItemPath(instance, item)
                // success is true after a finished write and false when the source is empty,
                // missing, or the write failed. It is null when itemPath was null, which is mapped
                // to false further down.
                val success  = when {
                    itemPath == null -> null
                    itemPath.isNotEmpty() ->
                        when (item.type) {
                            ItemType.URL ->   {
                                val realFile = File(itemPath)
                                // If Glide's file is missing, nothing is copied and the result is
                                // false.
                                if (realFile.exists())   {
                                    val pathMedia = File(pathReal)
                                    try {
                                        val now = System.currentTimeMillis()
                                        // Copies Glide's downloaded file into this folder under
                                        // the hashed name so the result has its own cache path.
                                        FileInputStream(realFile).use { fis ->
                                            BufferedInputStream(fis).use { bis ->
                                                FileOutputStream(pathMedia).use { fos ->
                                                    BufferedOutputStream(fos).use { bos ->
                                                        val buf = ByteArray(2048)
                                                        var len = -1
                                                        while (fis.read(buf).also { len = it } != -1) {
                                                            bos.write(buf, 0, len)
                                                        }
                                                        bos.flush()
                                                    }
                                                }
                                            }
                                        }
                                        val time = System.currentTimeMillis() - now
                                        ImeLog.debug("FileUtils", "\u8017\u65f6\uff1a" + time / 1000 + " s")
                                        true
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                        // The partial file is deleted so the existence check above
                                        // does not take it as cached.
                                        pathMedia.delete()
                                        false
                                    }
                                } else {
                                    false
                                }

                            }
                            else -> {
                                // Image data items hold the picture as Base64 text
                                try {
                                    val newFile = File(pathReal)
                                    ImeLog.info("PictureDownload", "saveFile dir " + newFile.absolutePath)
                                    // The whole decoded image is held in memory as file before
                                    // anything is written.
                                    var file =  Base64.decode(
                                        itemPath,
                                        Base64.DEFAULT
                                    )
                                    val output = FileOutputStream(newFile)
                                    output.use {
                                        val inputStream = ByteArrayInputStream(file)
                                        inputStream.use {
                                            val bufferSize = 4096

                                            var totalSize = 0L
                                            val buffer = ByteArray(bufferSize)

                                            // Writes 4096 bytes at a time from the in-memory array
                                            // and logs the running total against file.size. For
                                            // example, 10000 bytes are read as 4096, 4096 and
                                            // 1808, and then -1 flushes and ends the loop.
                                            while (true) {
                                                val result = inputStream.read(buffer)
                                                if (result == -1) {
                                                    output.flush()
                                                    break;
                                                }

                                                output.write(buffer, 0, result)

                                                totalSize += result

                                                ImeLog.debug(
                                                    "PictureDownload",
                                                    "file download: $totalSize of ${file.size}"
                                                )
                                            }
                                        }
                                    }

                                    true
                                } catch (e: IOException) {
                                    ImeLog.info("PictureDownload", e.toString())
                                    // Removes any partial output so a later run does not treat it
                                    // as a cached file.
                                    File(pathReal).delete()
                                    false
                                }
                            }
                        }
                    else -> {
                        // An empty itemPath, as returned after a failed Glide fetch, counts as a
                        // failed save.
                        false
                    }
                }

                // The write is done at this point. The Single carries the outcome to the main
                // thread, with null turned into false so that createSaveSuccess calls onError.
                mCompositeDisposable.add(
                    Single.just(success ?: false)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            createSaveSuccess(
                                this,
                                pathReal
                            ), CopyErrorConsumer<Throwable?>(this)

                        )
                )
            }
        }
        // Every tenth run, trim the cache folder while keeping the current file
        PictureDownloadManager.count++
        if (PictureDownloadManager.count % 10 == 0) {
            val filepath =
                StringBuilder(KeyboardApp.requireInstance().externalCacheDir?.absolutePath + "/.sticker/lorlalio/")
            val fileDir = File(filepath.toString())
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            val pathReal = fileDir.absolutePath


            // Measures the folder as it stands after this run's write, and the result is compared
            // with the rt_picture_send_cache integer setting.
            val sizeLong = FileUtils.getFolderSize(File(pathReal))
            ImeLog.debug("PictureDownload", "check file size:" + sizeLong + " ,and clear it if nec ,no delete:" + fileName.element)
            val setting = (ImeSettingLocator.getService() as SettingsServiceImpl).getIntSetting("rt_picture_send_cache")
            // Once the size reaches the setting, deleteFilesExcept clears the folder except
            // fileName.element, so the item just reported keeps its file. count is shared by all
            // tasks, so runs 10, 20 and 30 each check.
            if (sizeLong >= setting) {
                FileUtils.deleteFilesExcept(pathReal, fileName.element)
            }
        }
    }

}

/** A copy's outcome, back on the main thread: the listener gets the path, or the error. */
fun createCopySuccess(task: DownloadTask, path: String): Consumer<Boolean> = Consumer { copied ->
    if (copied) task.listener.onSuccess(path) else task.listener.onError()
}

/** A save's outcome (null: nothing to save), back on the main thread. */
fun createSaveSuccess(task: DownloadTask, path: String): Consumer<Boolean?> = Consumer { saved ->
    if (saved == true) task.listener.onSuccess(path) else task.listener.onError()
}
