package app.sticker.service

/**
 * The sticker controller the sticker service hands out (the real-time picture bar).
 */
interface StickerData {
    fun addPictureView()
}
