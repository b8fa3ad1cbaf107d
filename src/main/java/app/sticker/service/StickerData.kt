package app.sticker.service

/**
 * Marker interface with no members.
 */
interface StickerData
