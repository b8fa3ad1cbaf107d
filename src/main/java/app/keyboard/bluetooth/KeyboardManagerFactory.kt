/*
 * Builds a new BluetoothKeyboardManager on each call and serves as getInstance's lazy initializer.
 */
package app.keyboard.bluetooth

object KeyboardManagerFactory : () -> BluetoothKeyboardManager {
    override fun invoke(): BluetoothKeyboardManager {
        return BluetoothKeyboardManager()
    }
}
