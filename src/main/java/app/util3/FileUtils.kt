/*
 * Static helpers for local files on Android: existence checks, recursive delete, extension
 * parsing, text read and write, byte copies, JSON pretty-printing, and extracting bundled assets
 * to disk. The methods are independent, with a few exceptions. copyAssetDir walks the asset tree
 * recursively, calls mkdirsIfNeeded for each directory and calls extractAsset for each leaf file.
 * getTempZipPath builds on getAppDataDir. Most failures are logged or printed and returned as
 * false or as an empty or partial string; copyAssetFile instead rethrows IOException.
 */
package app.util3

import android.content.Context
import android.text.TextUtils
import app.util.TextUtil
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.PrintWriter
import java.util.Locale

object FileUtils {

    /**
     * 是否文件
     * @param fileName String
     * @return Boolean
     */
    fun isFile(fileName: String): Boolean {
        val file = File(fileName)
        return file.isFile && file.exists()
    }

    /**
     * Children are deleted first, so the directory is empty when f.delete() runs. The result
     * reflects only f itself: a child that could not be removed shows up as false because the
     * non-empty parent then fails to delete.
     */
    fun deleteRecursively(f: File?): Boolean {
        if (f == null) {
            return false
        }
        if (f.isDirectory) {
            val children = f.listFiles()
            children?.forEach {
                deleteRecursively(it)
            }
        }
        return f.delete()
    }

    /**
     * "test.tar.gz" -> "tar.gz"
     * "test.gz"     -> "gz"
     */
    fun getFileExtension(fileName: String?): String? {
        if (fileName == null || fileName.isEmpty()) return null
        var extName: String? = null
        var fileNameTemp = fileName.lowercase(Locale.getDefault())
        // The extension is everything after the first dot, lowercased: "Photo.Final.PNG" gives
        // extName ".final.png" and returns "final.png", and ".gitignore" returns "gitignore"; a
        // name without a dot returns null.
        val index1 = fileNameTemp.indexOf(".")
        if (index1 >= 0) {
            extName = fileNameTemp.substring(index1)
            fileNameTemp = fileNameTemp.substring(0, index1)
            if (fileNameTemp.isNotEmpty()) {
                val index2 = fileNameTemp.indexOf(".")
                if (index2 >= 0) {
                    val secondMark = fileNameTemp.substring(index2)
                    if (secondMark.isNotEmpty()) {
                        // 说明是双扩展名.
                        if (secondMark.equals(".tar", true)) {//是否是tar文件
                            extName = fileName.lowercase(Locale.getDefault()).substring(index2)
                        }
                    }
                }
            }
        }
        // A lone trailing dot, as in "a.", leaves extName as "." and it is returned with the dot,
        // because the strip needs a length above 1.
        if ((extName != null) && (extName.length > 1)) {
            extName = extName.substring(1)
            return extName
        }
        return extName// 不带.
    }

    /**
     * read file line
     * @param pactFile
     * @return
     */
    fun readFileToString(pactFile: String): String {
        val pactStr = StringBuffer()
        val file = File(pactFile)
        if (!file.exists()) {
            System.err.println("Can't Find $pactFile")
        }
        try {
            val inputStreamReader =
                InputStreamReader(FileInputStream(pactFile), "UTF-8")
            // The file is decoded as UTF-8. readLine drops line terminators and none are added
            // back, so "a\nb" comes back as "ab". A missing file is reported on stderr and then
            // fails to open, which gives an empty string.
            BufferedReader(inputStreamReader).use { reader ->
                var s: String?
                while (reader.readLine().also { s = it } != null) {
                    pactStr.append(s)
                }
            }
        } catch (e: IOException) {
            e.stackTrace
        }
        return pactStr.toString()
    }

    fun copyFile(srcPath: String?, dstPath: String?): Boolean {
        if (srcPath.isNullOrEmpty() || dstPath.isNullOrEmpty()) {
            return false
        }
        val fileIn = File(srcPath)
        if (!fileIn.exists()) {
            return false
        }
        val fileOut = File(dstPath)
        try {
            val timeInMills = System.currentTimeMillis()
            // Bytes are copied in 2 KB chunks and dstPath is overwritten. The method returns true
            // only after end of stream; null or empty paths, a missing source or an IOException
            // give false, possibly after part of the destination was written.
            FileInputStream(fileIn).use { inputStreamReader ->
                val bufferedInputStream = BufferedInputStream(inputStreamReader)
                FileOutputStream(fileOut).use { outputStream ->
                    val bufferedOutputStream = BufferedOutputStream(outputStream)
                    val buffer = ByteArray(1024 * 2)
                    var len: Int
                    while (inputStreamReader.read(buffer).also { len = it } != -1) {
                        bufferedOutputStream.write(buffer, 0, len)
                    }
                    bufferedOutputStream.flush()
                    bufferedInputStream.close()
                    bufferedOutputStream.close()
                    inputStreamReader.close()
                    outputStream.close()
                    // Integer division gives whole seconds, so any copy under one second logs 0.
                    ImeLog.debug("FileUtils", "耗时：${((System.currentTimeMillis() - timeInMills) / 1000)} s")
                    return true
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun getTempZipPath(context: Context): String {
        return TextUtil.appendTwo( StringBuilder().append(getAppDataDir(context)), File.separator, "temp.zip")
    }

    /**
     * FileWriter truncates any existing file, and a line separator is written after the content.
     * Null or empty content returns false without touching the file.
     */
    fun writeStringToFile(filePath: String?, content: String?): Boolean {
        if (filePath.isNullOrEmpty() || content.isNullOrEmpty()) {
            return false
        }
        try {
            val fw = FileWriter(filePath)
            val pw = PrintWriter(fw)
            pw.write(content)
            pw.println()
            fw.close()
            pw.close()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Unlike readFileToString, this reads with the platform default charset and logs failures.
     * Lines are still joined without separators, and whatever was read before an error is
     * returned.
     */
    fun readFile(file: File): String {
        val sb = StringBuilder()
        var fr: FileReader? = null
        var br: BufferedReader? = null
        try {
            fr = FileReader(file)
            br = BufferedReader(fr)
            var line: String?
            while (br.readLine().also { line = it } != null) {
                sb.append(line)
            }
        } catch (e: IOException) {
            ImeLog.error("FileUtils", "write file", e)
        } finally {
            try {
                if (br != null) {
                    br.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                if (fr != null) {
                    fr.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return sb.toString()
    }


    /**
     * Inserts a newline and tabs after every opening bracket and comma, and before every closing
     * bracket, but only when they fall outside a string literal; other characters, including
     * existing whitespace, are copied as they are. For example, {"a":[1,2]} becomes {, newline,
     * tab, "a":[, newline, two tabs, 1, comma, newline, two tabs, 2, newline, tab, ], newline, }.
     */
    fun formatJson(json: String?): String {
        if ((json == null) || (json == "")) return ""
        val sb = StringBuilder()
        var last: Char = 0.toChar()
        var current: Char = 0.toChar()
        var indent = 0
        var isInQuotationMarks = false
        var i = 0
        val len = json.length
        while (i < len) {
            last = current
            current = json[i]
            when (current) {
                '"' -> {
                    // A quote toggles string state unless the previous character is a backslash,
                    // so \" inside a string does not end it.
                    if (last != '\\') {
                        isInQuotationMarks = !isInQuotationMarks
                    }
                    sb.append(current)
                }
                '{', '[' -> {
                    sb.append(current)
                    if (!isInQuotationMarks) {
                        sb.append('\n')
                        ++indent

                        for (i2 in 0 until indent) {
                            sb.append('\t')
                        }
                    }
                }
                '}', ']' -> {
                    // An unmatched closer drives indent below zero, and the tab loops then write
                    // nothing.
                    if (!isInQuotationMarks) {
                        sb.append('\n')
                        --indent
                        for (i2 in 0 until indent) {
                            sb.append('\t')
                        }
                    }
                    sb.append(current)
                }
                ',' -> {
                    sb.append(current)
                    if ((last != '\\') && (!isInQuotationMarks)) {
                        sb.append('\n')
                        for (i2 in 0 until indent) {
                            sb.append('\t')
                        }
                    }
                }
                else -> sb.append(current)
            }
            i++
        }
        return sb.toString()
    }

    /**
     * A path that already exists counts as success, whether it is a directory or a regular file.
     */
    fun mkdirsIfNeeded(file: File?): Boolean {
        if (file == null) {
            return false
        }
        if (file.exists()) {
            return true
        }
        try {
            return file.mkdirs()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        return false
    }

    @Throws(IOException::class)
    fun copyAssetFile(context: Context, assetsFile: String, outFile: String) {
        // Failures opening the asset or the output propagate as IOException. Failures during the
        // copy are logged and rethrown, and the file is still marked readable.
        val ins = context.assets.open(assetsFile)
        val file = File(outFile)
        val fos = try {
            FileOutputStream(file)
        } catch (e: IOException) {
            ins.close()
            throw e
        }
        val buffer = ByteArray(1024)
        var byteCount: Int
        try {
            while (ins.read(buffer).also { byteCount = it } != -1) {
                fos.write(buffer, 0, byteCount)
            }
        } catch (e: Exception) {
            ImeLog.error("FileUtils", "" + e.message)
            throw e
        } finally {
            fos.flush()
            ins.close()
            fos.close()
            // setReadable(true) sets the read permission for the owner only, and it runs even
            // after a failed copy.
            file.setReadable(true)//设置可读权限
        }
    }

    /**
     * 拷贝Assets中的文件或目录到指定路径下
     */
    fun copyAssetDir(context: Context, srcPath: String, destPath: String, isCover: Boolean): Boolean {
        if (TextUtils.isEmpty(destPath)) {
            return true
        }
        try {
            val fileNameList = context.assets.list(srcPath) ?: return true
            return if (fileNameList.isNotEmpty()) {
                // A directory.
                if (TextUtils.isEmpty(destPath) || !mkdirsIfNeeded(File(destPath))) {
                    return false
                }
                var succeed = true
                for (fileName in fileNameList) {
                    // Kotlin's infix and evaluates both sides, so every child is still copied
                    // after an earlier failure, and the result is false if any child failed.
                    succeed =
                        succeed and if (TextUtils.isEmpty(srcPath)) {
                            copyAssetDir(
                                context,
                                fileName,
                                destPath + File.separator + fileName, isCover
                            )
                        } else {
                            copyAssetDir(
                                context,
                                srcPath + File.separator + fileName,
                                destPath + File.separator + fileName, isCover
                            )
                        }
                }
                succeed
            } else {
                // A file.
                try {
                    var succeed = true
                    val file = File(destPath)
                    // With isCover set, an existing file is deleted and extracted again; without
                    // it, an existing file is kept and counts as success.
                    if (isCover) {
                        if (file.exists()) {
                            file.delete()
                        }
                        succeed = extractAsset(context, srcPath, file)
                    } else {
                        if (!file.exists()) {
                            succeed = extractAsset(context, srcPath, file)
                        }
                    }
                    succeed
                } catch (e: SecurityException) {
                    e.printStackTrace()
                    false
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Copies one asset to extractTo in 8 KB chunks, overwriting it. An IOException is logged and
     * returns false, possibly leaving a partial file. The finally block closes both streams again
     * and ignores any errors from closing.
     */
    fun extractAsset(
        context: Context,
        assetName: String?,
        extractTo: File?
    ): Boolean {
        if (TextUtils.isEmpty(assetName) || extractTo == null) {
            return false
        }
        var ins: InputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            ins = context.assets.open(assetName!!)
            bos = BufferedOutputStream(FileOutputStream(extractTo))
            val buffer = ByteArray(1024 * 8)
            var byteCount: Int
            while (ins.read(buffer).also { byteCount = it } != -1) {
                bos.write(buffer, 0, byteCount)
            }
            ins.close()
            bos.close()
            return true
        } catch (e: IOException) {
            ImeLog.error("FileUtils", "extractAsset error " + e)
            return false
        } finally {
            try {
                ins?.close()
            } catch (ignored: IOException) {
                // NOP
            }

            try {
                bos?.close()
            } catch (ignored: IOException) {
                // NOP
            }
        }
    }

    @JvmStatic
    fun getAppDataDir(context: Context): String {
        // This is the parent of filesDir, or an empty string when there is no parent.
        return context.filesDir.parent ?: ""
    }

    /**
     * Adds to [out] every file under the given paths (a file itself, or each file inside a folder,
     * recursively) that lies under [root]; missing paths are skipped.
     */
    @JvmStatic
    fun collectFiles(paths: List<String>, out: MutableList<String>, root: File) {
        // The trailing separator stops a sibling such as "/x/app2" from matching root "/x/app".
        // Paths that overlap add the same file more than once, since out is not de-duplicated.
        val rootPath = root.absolutePath + File.separator
        for (path in paths) {
            File(path).walkTopDown().filter { it.isFile && it.absolutePath.startsWith(rootPath) }
                .forEach { out.add(it.absolutePath) }
        }
    }

    /** Closes [c], ignoring null and any IOException. */
    @JvmStatic
    fun closeQuietly(c: java.io.Closeable?) {
        try {
            c?.close()
        } catch (ignored: IOException) {
        }
    }
}
