/*
 * Works out whether a physical full keyboard is attached. start registers this object with the
 * system InputManager and scans the devices once. Device add and remove callbacks are passed on to
 * one ExternalDeviceListener without a rescan, so a caller that wants a fresh answer must call
 * detectExternalKeyboard itself. The listener and the connected flag live in the companion, so
 * every instance shares them, and getInstance hands out one lazily built instance. stop only
 * unregisters and leaves the last flag as it was.
 */
package app.keyboard.bluetooth

import android.content.Context
import android.content.res.Configuration
import android.hardware.input.InputManager
import android.os.Build
import android.view.InputDevice
import app.ime.base.KeyboardApp
import app.util3.ImeLog

/***
 *类描述：蓝牙键盘管理类
 */
class BluetoothKeyboardManager : KeyboardManager, InputManager.InputDeviceListener{

    /***
     * 外部设备监听器
     */
    interface ExternalDeviceListener{
        fun onInputDeviceRemoved()
        fun onInputDeviceAdded()
    }

    /***
     *
     * @param onExternalDeviceListener 外部设备监听器
     */
    fun setExternalDeviceListener(onExternalDeviceListener: ExternalDeviceListener){
        // Only one listener is held; a new call replaces the previous one for all instances,
        // because the field is in the companion.
        externalDeviceListener = onExternalDeviceListener
    }


    companion object {
        /**
         * The factory runs on the first getInstance call only, and SYNCHRONIZED makes concurrent
         * first callers wait and receive the same object.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED, KeyboardManagerFactory)
        fun getInstance(): BluetoothKeyboardManager = lazyInstance.value
        /**
         * Resolved when the companion is first touched, so the app instance must already exist by
         * then.
         */
        private val appContext = KeyboardApp.requireInstance()
        private val inputManager = appContext.getSystemService(Context.INPUT_SERVICE) as InputManager

        /**外部键盘额监听器**/
        private var externalDeviceListener: ExternalDeviceListener? = null

        /**是否加载外部键盘**/
        private var externalKeyboardConnected = false
    }

    /***
     * 注册输入设备监听并检测外部键盘
     */
    fun start() {
        // Passing a null handler delivers the callbacks on the calling thread's looper; the scan
        // right after sets the flag at once instead of waiting for a device change.
        inputManager.registerInputDeviceListener(this, null)
        detectExternalKeyboard()
    }

    /***
     * 取消输入设备监听
     */
    fun stop() {
        inputManager.unregisterInputDeviceListener(this)
    }

    /***
     *
     * @return 是否连接外部全键盘
     */
    fun detectExternalKeyboard():Boolean {
        // Cleared first, so every path that finds no match, including an empty id list, leaves the
        // flag false.
        externalKeyboardConnected = false
        if (inputManager.inputDeviceIds.size <= 0){
            return false
        }
        inputManager.inputDeviceIds.forEach { id ->
            val inputDevice = inputManager.getInputDevice(id)
            inputDevice?.run {
                // Requires sources to equal SOURCE_KEYBOARD exactly, so a device that reports
                // keyboard plus other sources fails this test.
                var isKeyboard = sources == InputDevice.SOURCE_KEYBOARD
                // Such a device still counts as a full keyboard if its type is alphabetic.
                var isFullKeyboard = isKeyboard || inputDevice?.keyboardType == InputDevice.KEYBOARD_TYPE_ALPHABETIC
                val name = inputDevice.name
                val isVirtual = inputDevice.isVirtual
                // isExternal exists only from Android Q; on older releases every device is taken
                // as external.
                val isExternal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) inputDevice.isExternal else true
                ImeLog.d("BluetoothKeyboardManager", "inputDevice id:$id name:$name isVirtual:$isVirtual isKeyboard: $isKeyboard  isFullKeyboard: $isFullKeyboard isExternal $isExternal")
                // A device also needs the app configuration to report a QWERTY keyboard. The first
                // device that passes sets the flag and returns true, so the remaining ids are not
                // examined.
                if(isFullKeyboard && !isVirtual && isExternal && KeyboardApp.requireInstance().resources?.configuration?.keyboard == Configuration.KEYBOARD_QWERTY){
                    ImeLog.d("BluetoothKeyboardManager", "inputDevice KEYBOARD_QWERTY ${KeyboardApp.requireInstance().resources?.configuration?.keyboard == Configuration.KEYBOARD_QWERTY} ")
                    externalKeyboardConnected = true
                    return true
                }
            }
        }
        return false
    }

    /***
     *
     * @return 是否加载外部键盘
     */
    fun isExternalKeyboardConnected() = externalKeyboardConnected

    /***
     *
     * @param id 输入设备id
     */
    override fun onInputDeviceAdded(id: Int) {
        // The device id is not passed on, so the listener must query again to learn what changed.
        externalDeviceListener ?. onInputDeviceAdded()
    }

    /***
     *
     * @param id 输入设备id
     */
    override fun onInputDeviceRemoved(id: Int) {
        externalDeviceListener ?. onInputDeviceRemoved()
    }

    /***
     *
     * @param id 输入设备id
     */
    override fun onInputDeviceChanged(id: Int) {}
}
