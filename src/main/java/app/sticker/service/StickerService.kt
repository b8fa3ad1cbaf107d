/*
 * The companion gives a fixed name and the registered implementation. The nested holder looks the
 * implementation up once, on the first getSticker call, and that call throws if none is
 * registered. getName never touches the holder.
 */
package app.sticker.service

import com.xiaojinzi.component.impl.service.ServiceManager

interface StickerService {
    fun getAccessibilityController(): StickerData
    fun setupRxJava()
    fun setAccessibilityEnabled(enable: Boolean)

    companion object StickerHolder {
        private val stickerName = "sticker"

        fun getSticker(): StickerService {
            return StickerServiceHolder.service
        }

        fun getName() : String {
            return stickerName
        }

        private object StickerServiceHolder {
            val service = ServiceManager.get(StickerService::class.java)!!
        }
    }
}
