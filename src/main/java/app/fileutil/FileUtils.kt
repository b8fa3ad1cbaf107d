/*
 * Recursive file helpers: one sums the byte lengths of all files under a folder, and the other
 * walks a path and deletes files except those with one given name.
 */
package app.fileutil

import app.util3.ImeLog
import java.io.File

public object FileUtils {
    private val TAG = "FileUtils"
    fun getFolderSize(folder: File): Long {
        var size:Long = 0
        try{
            // When listing fails, for example because folder is a plain file and listFiles returns
            // null, the exception is caught and the size summed so far is returned.
            var fileList = folder.listFiles()
            for (index in 0..fileList.size-1){
                if(fileList [index].isDirectory){
                    size += getFolderSize(fileList[index])
                }else{
                    size += fileList[index].length()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return size
    }
    /**
     * 递归删除一个目录下的所有文件及目录，需区分文件夹或文件
     * @param path 目录或文件路径
     * @param noDelete 指定文件
     */
    public fun deleteFilesExcept(path: String, noDelete: String) {
        try{
            val f = File(path)
            if (f.isDirectory()) {
                for (subdirectory in f.listFiles()) {
                    //递归删除目录中的子目录下
                    deleteFilesExcept(subdirectory.getAbsolutePath(), noDelete)
                }
            }
            // Only non-directory entries are deleted, and a file named noDelete is kept at any
            // depth; directories themselves remain even when emptied.
            if (!f.isDirectory() && f.getName() != noDelete) {
                f.delete()
            }
        }catch (e:Exception){
            ImeLog.e(TAG,e.toString())
        }

    }

}
