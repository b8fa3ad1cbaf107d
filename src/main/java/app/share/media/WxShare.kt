/*
 * Sends a local image to a chat session as an emoji message through the IWXAPI client. The API
 * object is created and registered once, when the object is first used, with the KeyboardApp
 * instance as context. shareEmoji first records a send-type setting. On API 30 and above it swaps
 * the file path for a FileProvider content URI string that the receiving package is granted
 * permission to read; below that, the raw path is passed. getShareUri returns null for a null or
 * missing file.
 */
package app.share.media

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.content.FileProvider
import app.ime.base.KeyboardApp
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.util.TextUtil
import app.util3.ImeLog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.File

object WxShare {
    private const val APP_ID = "YOUR_WX_APP_ID"
    private var api: IWXAPI? = null

    init {
        api = WXAPIFactory.createWXAPI(KeyboardApp.requireInstance(), APP_ID, true)
        api?.registerApp(APP_ID)
    }

    fun shareEmoji(path: String) {
        (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("wx_send_type", 1)// emoji
        ImeLog.debug("WXEngine"," share $path")
        var filePath = path
        if (requiresFileProvider()) {
            val originalFile = File(path)
            filePath = getShareUri(KeyboardApp.requireInstance(), originalFile)!!
        }
        val wXEmojiObject = WXEmojiObject(filePath)
        val wXMediaMessage = WXMediaMessage()
        wXMediaMessage.mediaObject = wXEmojiObject
        // The thumbnail is a system drawable encoded as a PNG image.
        val options = BitmapFactory.decodeResource(KeyboardApp.requireInstance().resources, android.R.drawable.ic_input_add)
        val allocate = ByteArrayOutputStream()
        options.compress(Bitmap.CompressFormat.PNG, 100, allocate)
        wXMediaMessage.thumbData = allocate.toByteArray()
        val req: SendMessageToWX.Req = SendMessageToWX.Req()
        // The transaction tag is "img" followed by the current time in milliseconds.
        req.transaction =
            TextUtil.newBuilder("img").append(System.currentTimeMillis()).toString()
        req.message = wXMediaMessage
        // WXSceneSession sends the message to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneSession
        req.userOpenId = APP_ID;
        api?.sendReq(req)
    }

    fun requiresFileProvider(): Boolean {
        // VERSION_CODES.R is API level 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    fun getShareUri(context: Context, originalFile: File?): String? {
        if (originalFile == null || !originalFile.exists()) {
            return null
        }
        val fileUri = FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            originalFile
        )
        context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return fileUri.toString()
    }

}
