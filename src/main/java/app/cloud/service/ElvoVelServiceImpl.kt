/*
 * Sends ElvoVel word requests over the shared websocket, with a debounce and a retry based on the
 * connection state. queryElvoVel stores the callback and calls scheduleQuery, which keeps only the
 * newest pending message on loopHandler and posts it after the configured delay or 220 ms.
 * handleLoopQueryMsg then either reschedules, up to maxRetryCount times while the sender's state
 * is not 2, or posts a QueryRunnable to the engine handler. buildAndSendRequest builds the
 * protobuf request from the request info and the current editor. It then encrypts the request with
 * AES, using the logic manager's pendingData as the key, and sends the result through
 * WebSocketHub.
 */
package app.cloud.service

import android.inputmethodservice.InputMethodService
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import elvovel.request.ElvoVelController
import elvovel.request.ElvoVelResponseHandler
import app.http.socket.WebSocketPortal
import app.http.socket.SharedRequestHolder
import app.ime.holder.ImePanelService
import app.ime.layout.ScreenUtil
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import digest.Md5Util
import app.util3.AppConfig
import app.util3.ImeLog
import app.util3.SystemUtils
import app.websocket.WebSocketHub
import app.websocket.core.FrameFactory
import app.websocket.listener.WebSocketListener
import app.calendar.lunar.ImeUtils
import elvovel.config.ElvoVelConfig
import com.vivo.ai.ime.module.api.operation.funcconfig.bean.FuncConfigInfo
import com.vivo.ai.ime.operation.pb.PbCloudWordRequest
import com.vivo.ai.ime.vcodeless.PluginAgent
import com.xiaojinzi.component.anno.ServiceAnno
import ime.cloud.request.RequestElvoVelInfo
import module.api.ElvoVelModule
import org.json.JSONArray
import java.lang.ref.SoftReference
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

@ServiceAnno(value = [ElvoVelModule::class], singleTon = true)
class ElvoVelServiceImpl : ElvoVelModule {

    val tag = "ElvoVelModuleImpl"

    /**
     * This is the single message type used on loopHandler. scheduleQuery removes pending messages
     * of this type before posting, so at most one query waits at a time.
     */
    val msgWhat = 1

    /**
     * This fallback delay is used when the configured trigger time is missing, cannot be parsed,
     * or is not positive.
     */
    private val delayMillis = 220L

    /**
     * Counts consecutive rescheduled attempts in handleLoopQueryMsg. It is reset to zero only when
     * a message reaches the sending branch.
     */
    private var retryCount = 0

    private val maxRetryCount = 10

    var currentRequest: RequestElvoVelInfo? = null

    var sourceTag = ""

    var callback: ElvoVelModule.ElvoVelCallback? = null

    /**
     * Filled on the first build from SystemUtils.getVaid() and kept for the life of this
     * singleton. Only its MD5 goes into the reported parameters.
     */
    private var mSessionPrefix = ""

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 请求云词，延迟后发送，结果通过回调返回
     */
    override fun queryElvoVel(requestInfo: RequestElvoVelInfo, callback: ElvoVelModule.ElvoVelCallback) {
        val elvoVelManager = ScreenUtil.getConfigService() as ElvoVelController
        elvoVelManager.requestWords(callback)
        this.callback = callback
        // queryQcode must be non-null. Otherwise the !! throws after requestWords and the callback
        // assignment have already run, and nothing is scheduled. The qcode also becomes sourceTag.
        scheduleQuery(requestInfo, requestInfo.queryQcode!!)
    }

    /**
     * 上报请求埋点，构建云词请求，加密后通过 websocket 发送
     */
    fun buildAndSendRequest(info: RequestElvoVelInfo, elvoVelCallback: ElvoVelModule.ElvoVelCallback) {
        val paramsBuilder = HashMap<String, String>()
        if (TextUtils.isEmpty(mSessionPrefix)) {
            mSessionPrefix = SystemUtils.getVaid()
        }

        // 纯单字节字符视为拼音，其余视为选词
        val pinyinSelect = JSONArray()
        val wordSelect = JSONArray()
        val selectList: List<String>? = info.selectedList
        if (selectList != null) {
            for (str in selectList) {
                // toByteArray() encodes in UTF-8. An ASCII string such as "ni" has length 2 and 2
                // bytes and goes to pinyinSelect, while "你" has length 1 and 3 bytes and goes to
                // wordSelect.
                val bytes = str.toByteArray()
                if (str.length == bytes.size) {
                    pinyinSelect.put(str)
                } else {
                    wordSelect.put(str)
                }
            }
        }

        // These parameters are gathered, and PluginAgent.aop is called, only when both the input
        // method service and its current EditorInfo exist.
        val inputMethodService: InputMethodService? =
            ImePanelService.imePanel.getInputMethodService()
        if (inputMethodService != null) {
            val editorInfo = inputMethodService.currentInputEditorInfo
            if (editorInfo != null) {
                //获取输入框类型，转为string上报服务器
                val imeOptions = editorInfo.imeOptions
                // IME_MASK_ACTION keeps only the action id. For example, IME_ACTION_SEARCH (3)
                // reports "3", and if IME_FLAG_NO_ENTER_ACTION is also set the value is forced to
                // 1.
                var inputType = imeOptions and EditorInfo.IME_MASK_ACTION
                if (imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0) {
                    inputType = 1
                }
                val cloudBoardType: String = info.boardType ?: ""
                val code: String = info.queryQcode ?: ""
                val sessionIdMd5 = Md5Util.md5(mSessionPrefix)
                paramsBuilder["session_id"] = sessionIdMd5
                paramsBuilder["board_type"] = cloudBoardType
                paramsBuilder["query_code"] = code
                paramsBuilder["word_select"] = wordSelect.toString()
                paramsBuilder["pinyin_select"] = pinyinSelect.toString()
                paramsBuilder["input_type"] = inputType.toString()
                paramsBuilder["pkg"] = editorInfo.packageName
                // The map is passed inside an Object array to PluginAgent.aop under the names
                // ElvoVel and handleRequestVcode. This method does nothing else with it.
                PluginAgent.aop("ElvoVel", "handleRequestVcode", null, this, arrayOf<Any>(paramsBuilder))
            }
        }

        val logicManager: ElvoVelController = WebSocketPortal.SingletonHolder.INSTANCE.getLogicManager(ElvoVelController::class.java)
        // Drops any pending message with what 1 on the logic manager's own handler before a new
        // request is built.
        if (logicManager.handler.hasMessages(1)) {
            logicManager.handler.removeMessages(1)
        }
        if (ImeLog.isLogEnabled()) {
            ImeLog.debug("ElvoVelManager", "getRequestData requestInfo=" + info.toString())
        }
        // The builder lives on the shared logic manager and is reused. It is created on first use
        // and cleared otherwise, so fields from a previous request do not carry over.
        if (logicManager.requestBuilder == null) {
            logicManager.requestBuilder = PbCloudWordRequest.CloudRequest.newBuilder()
        } else {
            logicManager.requestBuilder.clear()
        }
        var encryptRequestBody: ByteArray? = null
        val builder: PbCloudWordRequest.CloudRequest.Builder? = logicManager.requestBuilder
        if (builder != null) {
            builder.boardType = info.boardType
            builder.queryCode = info.queryQcode
            val requestSelectList = info.selectedList
            if (requestSelectList != null) {
                for (string in requestSelectList) {
                    // This is the same pinyin and word split as above, here using
                    // Charset.defaultCharset(), which is UTF-8 on Android.
                    val bytes = string.toByteArray(Charset.defaultCharset())
                    if (string.length == bytes.size) {
                        builder.addPinyinSelect(string)
                    } else {
                        builder.addWordSelect(string)
                    }
                }
            }
            val requestInputMethodService =
                ImePanelService.imePanel.getInputMethodService()
            if (requestInputMethodService != null) {
                val editorInfo = requestInputMethodService.currentInputEditorInfo
                // Without an input method service or an EditorInfo, encryptRequestBody stays null,
                // so nothing is sent and this method never uses elvoVelCallback.
                if (editorInfo != null) {
                    //获取输入框类型，转为string上报服务器
                    var inputType = editorInfo.imeOptions and EditorInfo.IME_MASK_ACTION
                    if (editorInfo.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0) {
                        inputType = 1
                    }
                    val setting = ImeSettingLocator.getService() as SettingsServiceImpl
                    var langType = "1"
                    // langType is "2" when the traditionalInput setting is on and "1" otherwise.
                    if (setting.getBooleanSetting("traditionalInput")) {
                        langType = "2"
                    }
                    builder.inputType = inputType.toString()
                    // Sent as hex with no prefix. For example, IME_ACTION_SEARCH combined with
                    // IME_FLAG_NO_ENTER_ACTION (0x40000003) becomes "40000003".
                    builder.imeOptions = Integer.toHexString(editorInfo.imeOptions)
                    builder.initialSelStart = editorInfo.initialSelStart
                    builder.initialSelEnd = editorInfo.initialSelEnd
                    builder.pkg = editorInfo.packageName
                    // The request's cloudSource, cloudMode and cloudScene go into the city,
                    // cityCode and location fields as they are.
                    builder.city = info.cloudSource
                    builder.cityCode = info.cloudMode
                    builder.location = info.cloudScene
                    builder.extra = "extra"
                    builder.langType = langType
                    if (AppConfig.debug) {
                        ImeLog.debug("ElvoVelManager", "云词请求，request pb:\n" + logicManager.requestBuilder.toString())
                    }
                    encryptRequestBody = logicManager.requestBuilder.build().toByteArray()
                }
            }
        }
        if (encryptRequestBody != null) {
            // pendingData on the logic manager serves as the AES key bytes. If its length is not a
            // valid AES key size, init throws InvalidKeyException, which is caught below.
            val bytes = logicManager.pendingData
            var encrypted: ByteArray? = null
            // An empty body, a null or empty key, or any caught cipher exception all leave
            // encrypted null. That null replaces the plain body and so stops the send below.
            if (encryptRequestBody.size <= 0) {
                ImeLog.debug("AESECBUtil", "encrypt, content为空null")
            } else if (bytes != null && bytes.size > 0) {
                try {
                    val spec = SecretKeySpec(bytes, "AES")
                    val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
                    cipher.init(Cipher.ENCRYPT_MODE, spec)
                    encrypted = cipher.doFinal(encryptRequestBody)
                } catch (e: NoSuchPaddingException) {
                    e.printStackTrace()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                } catch (e: InvalidKeyException) {
                    e.printStackTrace()
                } catch (e: IllegalBlockSizeException) {
                    e.printStackTrace()
                } catch (e: BadPaddingException) {
                    e.printStackTrace()
                }
            } else {
                ImeLog.debug("AESECBUtil", "encrypt, key为空null")
            }
            encryptRequestBody = encrypted
        }
        if (encryptRequestBody != null && encryptRequestBody.size > 0) {
            // requestTime is stamped just before sending, and only for requests that actually go
            // out.
            logicManager.requestTime = System.currentTimeMillis()
            val responseHandler =
                ElvoVelResponseHandler(logicManager, elvoVelCallback, info)
            ImeLog.debug("Http-BaseWebSocketLogicManagerImpl", "sendRequest addr=" + ElvoVelConfig::class.java)
            val reference = SoftReference(responseHandler)

            // 首次发送时创建共享监听并注册到 websocket
            if (SharedRequestHolder.primary == null) {
                // reference.get() is non-null here because responseHandler is still held locally.
                // The listener is built and registered only while primary is null, so later sends
                // reuse the listener built around the first call's handler, and their new
                // responseHandler is not registered.
                SharedRequestHolder.primary = WebSocketListener(reference.get())
                val listener = SharedRequestHolder.primary
                (WebSocketHub.manager.frameFactory as FrameFactory).addListener(listener)
            }
            ImeLog.debug(
                "Http-BaseWebSocketLogicManagerImpl",
                "SocketListener send ============================================" + encryptRequestBody + " length=" + encryptRequestBody.size
            )
            WebSocketHub.manager.send(encryptRequestBody)
        }
    }


    /**
     * Debounces queries: each call replaces any pending message. With the 220 ms default, two
     * calls 100 ms apart post only the second, about 320 ms after the first. It also records info
     * and tag in currentRequest and sourceTag.
     */
    private fun scheduleQuery(info: RequestElvoVelInfo, tag: String) {
        sourceTag = tag
        currentRequest = info
        val msg = Message()
        msg.what = msgWhat
        msg.obj = info
        if (loopHandler.hasMessages(msg.what)) {
            loopHandler.removeMessages(msg.what)
        }
        var delay = -1L
        val funcConfig = FuncConfigInfo.info
        try {
            // A null, non-numeric or non-positive elvoVelTriggerTime leaves delay at or below
            // zero, so the 220 ms default is used; "300" gives 300 ms. Parsing exceptions are
            // swallowed.
            delay = funcConfig.elvoVelTriggerTime?.toLong() ?: -1L
        } catch (e: Exception) {
        }
        if (delay <= 0) {
            delay = delayMillis
        }
        loopHandler.sendMessageDelayed(msg, delay)
    }


    /**
     * This handler is built around this service, and scheduleQuery posts its debounced messages to
     * it.
     */
    private val loopHandler: Handler = MessageHandler(this)


    /**
     * msg.obj must be a RequestElvoVelInfo, as scheduleQuery sets it; the casts below throw
     * otherwise.
     */
    fun handleLoopQueryMsg(msg: Message) {
        if (ImeLog.isLogEnabled()) {
            ImeLog.debug(
                tag,
                "handleLoopQueryMsg begin, current webSocketConnectState=" +
                    WebSocketHub.manager?.sender?.state +
                    " mDelayRetryCount=" + retryCount
            )
        }
        val sender = WebSocketHub.manager?.sender
        // 连接状态不为 2 时延迟重试，最多重试 maxRetryCount 次
        if (sender != null && sender.state != 2) {
            // Each retry waits the full scheduling delay again. With maxRetryCount at 10, the
            // eleventh failed check returns without rescheduling. Since retryCount is not reset on
            // that path, later messages also stop here until a check finds the sender null or its
            // state 2.
            retryCount++
            if (retryCount > maxRetryCount) {
                return
            }
            scheduleQuery(msg.obj as RequestElvoVelInfo, sourceTag)
            return
        } else {
            // A null sender also reaches this branch, so the query goes ahead without a connection
            // check.
            retryCount = 0
            val info = msg.obj as RequestElvoVelInfo
            if (ImeLog.isLogEnabled()) {
                ImeLog.debug(tag, "really query cloud word begin:" + info)
            }
            val inputPanel = ImePanelService.imePanel
            // When the input panel's service is not running, the request is dropped here without
            // being posted.
            if (inputPanel.isServiceRunning()) {
                run {
                    val handler = ImeUtils.getEngineHandler()
                    // The query itself runs through QueryRunnable on the engine handler's looper,
                    // not on loopHandler.
                    handler.post(QueryRunnable(this, info))
                }
            }
        }
    }
}
